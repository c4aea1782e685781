package app.activity;

import lib.image.filter.BaseFilter;
import lib.ui.widget.DialogController;
import lib.ui.widget.ValueListener;

/**
 * Runs after the apply dialog closes and loads the filter's settings into the parameter row. Only
 * when select is set does it also update the mode view and show the strip.
 */
class FilterApplyCallback
    implements ValueListener
{

    final FilterPanel owner;
    private final BaseFilter filter;
    private final boolean select;

    FilterApplyCallback(FilterPanel filterpanel, BaseFilter basefilter, boolean select)
    {
        super();
        owner = filterpanel;
        filter = basefilter;
        this.select = select;
    }

    @Override
    public void onValueChanged(DialogController dialogcontroller)
    {
        owner.parameterRow.setSettings(filter.getSettings(), select);
        if(select)
        {
            owner.modeView.updateForFilter(filter);
            owner.setOptionsVisible(false);
        }
    }
}
