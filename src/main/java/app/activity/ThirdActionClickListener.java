package app.activity;

import android.view.View;

/**
 * Calls createNewPhoto on the activity when clicked.
 */
class ThirdActionClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    ThirdActionClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.createNewPhoto();
    }
}
