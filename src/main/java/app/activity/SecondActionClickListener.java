package app.activity;

import android.view.View;

/**
 * Calls openFileBrowser on the activity when clicked.
 */
class SecondActionClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    SecondActionClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.openFileBrowser();
    }
}
