/*
 * Click listener that delegates to the MainActivity passed in. The view argument plays no part in
 * what happens.
 */
package app.activity;

import android.view.View;

/**
 * Calls pickImage on the activity when clicked.
 */
class MainPickImageClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    MainPickImageClickListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.pickImage();
    }
}
