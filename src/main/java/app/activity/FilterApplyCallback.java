/*
 * Runs after the filter-apply dialog is dismissed and loads the applied filter's settings into the
 * parameter row.
 */
package app.activity;

import lib.image.filter.BaseFilter;
import lib.ui.widget.DialogController;
import lib.ui.widget.AfterDismissListener;

class FilterApplyCallback
    implements AfterDismissListener
{

    final FilterPanel owner;
    private final BaseFilter filter;
    private final boolean select;

    FilterApplyCallback(FilterPanel owner, BaseFilter filter, boolean select)
    {
        super();
        this.owner = owner;
        this.filter = filter;
        this.select = select;
    }

    @Override
    public void onDismissed(DialogController dialog)
    {
        owner.parameterRow.setSettings(filter.getSettings(), select);
        // Only a user selection goes further: it updates the mode view for the filter, and calling
        // setOptionsVisible(false) always shows the thumbnail scroll.
        if(select)
        {
            owner.modeView.updateForFilter(filter);
            owner.setOptionsVisible(false);
        }
    }
}
