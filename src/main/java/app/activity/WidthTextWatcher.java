/*
 * Keeps the resize dialog's width box and the shared [width, height, keep-ratio] array in step. A
 * changed width is stored, and the height is derived from the source aspect ratio when ratio
 * keeping is on. The warning is shown while either size lies outside 1..maxSize.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class WidthTextWatcher implements TextWatcher {

    /**
     * 父对象
     */
    final ResizePanel panel;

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
     * 警告文本
     */
    private final TextView warnText;

    /**
     * 构造方法
     *
     * @param panel       父对象
     * @param widthField  宽度编辑框
     * @param state       宽度、高度和是否等比例
     * @param heightField 高度编辑框
     * @param warnText    警告文本
     */
    WidthTextWatcher(ResizePanel panel, EditText widthField, int[] state,
                     EditText heightField, TextView warnText) {
        this.panel = panel;
        this.widthField = widthField;
        this.state = state;
        this.heightField = heightField;
        this.warnText = warnText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int value;
        try {
            // Empty or non-numeric text counts as 0, so clearing the box shows the warning.
            value = Integer.parseInt(widthField.getText().toString());
        } catch (Exception ex) {
            value = 0;
        }
        // Only a real change acts; storing state before setText lets the height watcher see its
        // value unchanged and stop.
        if (value != state[0]) {
            state[0] = value;
            if (state[2] != 0) {
                // E.g. width 400 on an 800x600 source gives 400*600/800 = 300; a zero source width
                // gives 0.
                state[1] = panel.imageWidth != 0 ? Math.max(value
                        * panel.imageHeight / panel.imageWidth, 0) : 0;
                heightField.setText(state[1] + "");
            }
            warnText.setVisibility((state[0] < 1 || state[0] > panel.maxSize[0]
                    || state[1] < 1 || state[1] > panel.maxSize[1]) ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
