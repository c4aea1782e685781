package app.activity;

import android.view.View;

/**
 * Calls pickImage on the activity when clicked.
 */
class MainPickImageClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    MainPickImageClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.pickImage();
    }
}
