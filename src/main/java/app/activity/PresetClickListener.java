/*
 * Fills the resize dialog's boxes from a recent-size entry whose first two parts are width and
 * height; the text watchers then update the shared state and the warning.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class PresetClickListener implements OnClickListener {

    /**
     * 父对象
     */
    final ResizePanel panel;

    /**
     * 预设
     */
    private final String[] presets;

    /**
     * 宽度编辑框
     */
    private final EditText widthField;

    /**
     * 宽度、高度和是否等比例
     */
    private final int[] state;

    /**
     * 高度编辑框
     */
    private final EditText heightField;

    /**
     * 构造方法
     *
     * @param panel       父对象
     * @param presets     预设
     * @param widthField  宽度编辑框
     * @param state       宽度、高度和是否等比例
     * @param heightField 高度编辑框
     */
    PresetClickListener(ResizePanel panel, String[] presets, EditText widthField, int[] state,
                        EditText heightField) {
        this.panel = panel;
        this.presets = presets;
        this.widthField = widthField;
        this.state = state;
        this.heightField = heightField;
    }

    public void onClick(View v) {
        int width;
        int height;
        try {
            width = Integer.parseInt(presets[0]);
            height = Integer.parseInt(presets[1]);
        } catch (Exception ex) {
            width = 0;
            height = 0;
        }
        widthField.setText(width + "");
        // With ratio keeping on, the preset height is ignored and the width watcher derives it
        // instead, e.g. preset 400,250 on an 800x600 source yields 300.
        if (state[2] == 0) {
            heightField.setText(height + "");
        }
    }
}
