/*
 * Click handler holding the MainActivity it forwards to. The clicked view is ignored, so one
 * instance can serve several buttons.
 */
package app.activity;

import android.view.View;

/**
 * Calls openFileBrowser on the activity when clicked.
 */
class MainMenuBrowseClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    MainMenuBrowseClickListener(MainActivity mainActivity)
    {
        super();
        activity = mainActivity;
    }

    public void onClick(View view)
    {
        activity.openFileBrowser();
    }
}
