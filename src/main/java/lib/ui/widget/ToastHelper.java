/*
 * Wraps a context to show centered, custom-styled toasts built by ToastRunnable. The short, long
 * and resource variants all go through showToast with a duration.
 */
package lib.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;
import lib.resmap.StringResources;

/**
 * Shows a toast in both UI and Non-UI threads.
 */
public class ToastHelper {

    Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    private void showToast(String text, int duration) {
    	ToastRunnable toastRunnable = new ToastRunnable(this, text, duration);
    	
        // An Activity context hands the toast to its UI thread. Any other context builds it on the
        // calling thread, where failures are printed rather than thrown.
        if (context instanceof Activity) {
        	((Activity)context).runOnUiThread(toastRunnable);
        } else {
        	try {
        		toastRunnable.run();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
    }

    public void showResourceToast(int resource) {
        showShortToast(StringResources.getString(context, resource));
    }

    public void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public void showToastMessage(String text) {
    	showShortToast(text);
    }

}
