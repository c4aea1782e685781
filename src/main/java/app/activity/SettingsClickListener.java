/*
 * Click listener that opens the settings screen by starting SettingsActivity with an explicit
 * intent.
 */
package app.activity;

import android.content.Intent;
import android.view.View;

class SettingsClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    SettingsClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
