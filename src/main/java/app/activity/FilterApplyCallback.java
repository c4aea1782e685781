package app.activity;

import lib.image.filter.BaseFilter;
import lib.ui.widget.DialogController;
import lib.ui.widget.AfterDismissListener;

/**
 * Runs after the apply dialog closes and loads the filter's settings into the parameter row. Only
 * when select is set does it also update the mode view and show the strip.
 */
class FilterApplyCallback
    implements AfterDismissListener
{

    final FilterPanel owner;
    private final BaseFilter filter;
    private final boolean select;

    FilterApplyCallback(FilterPanel filterpanel, BaseFilter basefilter, boolean flag)
    {
        super();
        owner = filterpanel;
        filter = basefilter;
        select = flag;
    }

    @Override
    public void onDismissed(DialogController dialogcontroller)
    {
        owner.scaleControl.setFilters(filter.getSettings(), select);
        if(select)
        {
            owner.modeView.updateForFilter(filter);
            owner.setOptionsVisible(false);
        }
    }
}
