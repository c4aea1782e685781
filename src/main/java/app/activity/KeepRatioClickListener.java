/*
 * Copies the keep-ratio checkbox into state[2] and, when it is checked, recomputes the height from
 * the current width and the source aspect ratio.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

class KeepRatioClickListener implements OnClickListener {

    /**
     * 父对象
     */
    final ResizePanel panel;

    /**
     * 宽度、高度和是否等比例
     */
    private final int[] state;

    /**
     * 是否等比例按钮
     */
    private final CheckBox keepRatioBox;

    /**
     * 高度编辑框
     */
    private final EditText heightField;

    /**
     * 构造方法
     *
     * @param panel       父对象
     * @param state       宽度、高度和是否等比例
     * @param keepRatioBox
     *                    是否等比例按钮
     * @param heightField 高度编辑框
     */
    KeepRatioClickListener(ResizePanel panel, int[] state, CheckBox keepRatioBox,
                           EditText heightField) {
        this.panel = panel;
        this.state = state;
        this.keepRatioBox = keepRatioBox;
        this.heightField = heightField;
    }

    @Override
    public void onClick(View v) {
        state[2] = keepRatioBox.isChecked() ? 1 : 0;
        if (state[2] != 0) {
            int width = state[0];
            // E.g. width 400 on an 800x600 source gives 400*600/800 = 300; the height watcher then
            // finds state[1] unchanged and does nothing more.
            state[1] = panel.imageWidth != 0 ? Math.max(width * panel.imageHeight
                    / panel.imageWidth, 0) : 0;
            heightField.setText(state[1] + "");
        }
    }
}
