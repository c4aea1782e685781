/*
 * Click listener bound to one filter's thumbnail that asks the panel to select that filter; the
 * panel ignores the click when that filter is already current.
 */
package app.activity;

import android.view.View;
import lib.image.filter.BaseFilter;

class FilterClickListener
    implements android.view.View.OnClickListener
{

    final FilterPanel owner;
    private final BaseFilter filter;

    FilterClickListener(FilterPanel owner, BaseFilter filter)
    {
        super();
        this.owner = owner;
        this.filter = filter;
    }

    public void onClick(View view)
    {
        owner.selectFilter(filter);
    }
}
