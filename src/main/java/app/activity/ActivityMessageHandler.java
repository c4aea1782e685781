/*
 * Forwards handler messages to the activity's error dialog: what 0 shows the string in obj, what 1
 * shows the resource id in arg1, and any other value is ignored.
 */
package app.activity;

import android.os.Handler;
import android.os.Message;

class ActivityMessageHandler extends Handler
{
    
    final LBaseActivity activity;
    
    ActivityMessageHandler(LBaseActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    public void handleMessage(Message message)
    {
        if(message.what == 0)
            activity.showErrorDialog((String)message.obj);
        else
        if(message.what == 1)
            activity.showErrorDialog(message.arg1);
    }
}
