/*
 * Handles save results on the looper of the saver's handler: what 0 is success and shows a toast
 * when arg1 is 0 or starts the carried intent otherwise, skipping a null intent, while any other
 * what shows the error text through the host. Either way the listener, if set, is told, and
 * exceptions it throws are swallowed.
 */
package app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import lib.ui.widget.ToastHelper;

class SaveHandler extends Handler {
    final ImageSaver saver;

    SaveHandler(ImageSaver saver) {
        this.saver = saver;
    }

    public void handleMessage(Message msg) {
        if(msg.what == 0) {
            if(msg.arg1 == 0) {
                ToastHelper toast = new ToastHelper(this.saver.getContext());
                toast.showToastMessage((String)msg.obj);
            } else {
                Intent intent = (Intent)msg.obj;
                if(intent != null) {
                    this.saver.getContext().startActivity(intent);
                }
            }

            if(this.saver.listener != null) {
                try {
                    this.saver.listener.onSuccess();
                } catch (Exception e) {
                    return;
                }
            }
        } else {
            this.saver.host.showError((String)msg.obj);
            if(this.saver.listener != null) {
                try {
                    this.saver.listener.onFailure();
                } catch (Exception e) {
                    return;
                }
            }
        }

    }
}
