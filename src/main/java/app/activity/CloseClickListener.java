/*
 * Click listener that closes the main activity by calling finish on it.
 */
package app.activity;

import android.view.View;

class CloseClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    CloseClickListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
