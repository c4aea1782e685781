/*
 * Click listener for the expand/collapse button; each click toggles the thumbnail scroll through
 * setOptionsVisible(true).
 */
package app.activity;

import android.view.View;

class ToggleOptionsClickListener
    implements android.view.View.OnClickListener
{

    final FilterPanel owner;

    ToggleOptionsClickListener(FilterPanel owner)
    {
        super();
        this.owner = owner;
    }

    public void onClick(View view)
    {
        owner.setOptionsVisible(true);
    }
}
