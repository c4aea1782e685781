package app.activity;

import android.view.View;

/**
 * Passing true makes each click toggle the thumbnail strip.
 */
class ToggleOptionsClickListener
    implements android.view.View.OnClickListener
{

    final FilterPanel owner;

    ToggleOptionsClickListener(FilterPanel filterpanel)
    {
        super();
        owner = filterpanel;
    }

    public void onClick(View view)
    {
        owner.setOptionsVisible(true);
    }
}
