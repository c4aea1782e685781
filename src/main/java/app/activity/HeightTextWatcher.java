/*
 * Keeps the resize dialog's height box and the shared [width, height, keep-ratio] array in step. A
 * changed height is stored, and the width is derived from the source aspect ratio when ratio
 * keeping is on. The warning is shown while either size lies outside 1..maxSize.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class HeightTextWatcher implements TextWatcher {

    /**
     * 父对象
     */
    final ResizePanel panel;

    /**
     * 高度编辑框
     */
    private final EditText heightField;

    /**
     * 宽度、高度和是否等比例
     */
    private final int[] state;

    /**
     * 宽度编辑框
     */
    private final EditText widthField;

    /**
     * 警告文本
     */
    private final TextView warnText;

    /**
     * 构造方法
     *
     * @param panel       父对象
     * @param heightField 高度编辑框
     * @param state       宽度、高度和是否等比例
     * @param widthField  宽度编辑框
     * @param warnText    警告文本
     */
    HeightTextWatcher(ResizePanel panel, EditText heightField, int[] state,
                      EditText widthField, TextView warnText) {
        this.panel = panel;
        this.heightField = heightField;
        this.state = state;
        this.widthField = widthField;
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
            // Empty or non-numeric text counts as 0, which the range check then flags.
            value = Integer.parseInt(heightField.getText().toString());
        } catch (Exception ex) {
            value = 0;
        }
        // State is updated before setText, so the width watcher sees no change and the boxes never
        // echo edits back.
        if (value != state[1]) {
            state[1] = value;
            if (state[2] != 0) {
                // E.g. an 800x600 source with height 300 gives width 300*800/600 = 400; a zero
                // source height gives 0.
                state[0] = panel.imageHeight != 0 ? Math.max(value
                        * panel.imageWidth / panel.imageHeight, 0) : 0;
                widthField.setText(state[0] + "");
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
