package app.activity;

import android.view.View;

/**
 * Finishes the activity when clicked.
 */
class CloseClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    CloseClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
