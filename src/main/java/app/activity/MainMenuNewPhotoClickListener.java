/*
 * Click listener bound to one MainActivity at construction. Every view it is attached to triggers
 * the same action, because the view is unused.
 */
package app.activity;

import android.view.View;

/**
 * Calls createNewPhoto on the activity when clicked.
 */
class MainMenuNewPhotoClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    MainMenuNewPhotoClickListener(MainActivity mainActivity)
    {
        super();
        activity = mainActivity;
    }

    public void onClick(View view)
    {
        activity.createNewPhoto();
    }
}
