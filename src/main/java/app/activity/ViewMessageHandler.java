/*
 * Turns error codes from background work into dialogs. Codes 0–3 pick a permission, decode,
 * out-of-memory or general operation message, each followed by ": " and the message object's
 * string form. Code 100 shows a toast instead, and other codes are ignored.
 */
package app.activity;

import android.os.Handler;
import android.os.Message;

import lib.resmap.StringResources;
import lib.ui.widget.ToastHelper;

class ViewMessageHandler extends Handler {

    final PhotoViewActivity activity;
	
	ViewMessageHandler(PhotoViewActivity activity) {
        this.activity = activity;
	}
	
	public void handleMessage(Message message) {
		if (message.what == 0) {
			// message.obj is appended by string concatenation, so a null obj shows as "null".
			this.activity.showErrorDialog(StringResources.getString(this.activity, R.string.Activity_Error_Permission) + ": " + message.obj);
		} else if (message.what == 1) {
			this.activity.showErrorDialog(StringResources.getString(this.activity, R.string.Activity_Error_DecodeFile) + ": " + message.obj);
		} else if (message.what == 2) {
			this.activity.showErrorDialog(StringResources.getString(this.activity, R.string.Activity_Error_OutOfMemory) + ": " + message.obj);
		} else if (message.what == 3) {
			this.activity.showErrorDialog(StringResources.getString(this.activity, R.string.Activity_Error_Operation) + ": " + message.obj);
		} else if (message.what == 100) {
			new ToastHelper(this.activity).showResourceToast(R.string.View_OpenBrowser_NotFound);
		}
	}
}
