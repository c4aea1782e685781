/*
 * Click listener whose action is fixed when it is built: if enabled, it starts photo capture on
 * the main activity; otherwise it shows the cannot-use-camera error dialog.
 */
package app.activity;

import android.view.View;

class ConditionalClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;
    private final boolean enabled;

    ConditionalClickListener(MainActivity mainactivity, boolean flag)
    {
        super();
        activity = mainactivity;
        enabled = flag;
    }

    public void onClick(View view)
    {
        if(enabled)
            activity.capturePhoto();
        else
            activity.showErrorDialog(R.string.info_cannot_use_camera);
    }
}
