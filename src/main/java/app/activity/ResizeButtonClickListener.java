/*
 * Click handler for the panel's manual-size button; it opens the dialog where width and height are
 * typed in.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ResizeButtonClickListener implements OnClickListener {

    /**
     * 父对象
     */
    final ResizePanel panel;

    /**
     * 构造方法
     *
     * @param panel 父对象
     */
    ResizeButtonClickListener(ResizePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.showResizeDialog();
    }
}
