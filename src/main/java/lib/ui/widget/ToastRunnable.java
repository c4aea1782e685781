/*
 * Builds and shows one toast with the helper's context, centered on screen. A centered TextView
 * takes its size, color and background from resources and replaces the default toast view.
 */
package lib.ui.widget;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    private final String text;
    private final int duration;
    final ToastHelper toastHelper;

    ToastRunnable(ToastHelper toastHelper, String text, int duration) {
        this.toastHelper = toastHelper;
        this.text = text;
        this.duration = duration;
    }

    public void run() {
        Toast toast = Toast.makeText(this.toastHelper.context, this.text, this.duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView tv = new TextView(this.toastHelper.context);
        tv.setText(this.text);
        // getDimensionPixelSize already yields pixels, so the size is set in px without further
        // scaling.
        ButtonStyles.setTextSizePx(tv, this.toastHelper.context.getResources().getDimensionPixelSize(R.dimen.toast_text));
        tv.setTextColor(this.toastHelper.context.getResources().getColor(R.color.ltgraydlg));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.alert_background);
        toast.setView(tv);
        toast.show();
    }
}
