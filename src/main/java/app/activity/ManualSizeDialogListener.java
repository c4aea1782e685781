/*
 * Handles the resize dialog's buttons. On button 0 it reads both boxes and refuses out-of-range
 * sizes by showing the warning and leaving the dialog open. Otherwise it applies the size to the
 * photo view and records it in the recent-size history. Any other button just closes the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import app.database.AppDatabase;
import app.database.HistoryEntry;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class ManualSizeDialogListener implements ButtonClickCallback {

    /**
     * 父对象
     */
    final ResizePanel panel;

    /**
     * 宽度编辑框
     */
    private final EditText widthField;

    /**
     * 高度编辑框
     */
    private final EditText heightField;

    /**
     * 警告文本
     */
    private final TextView warnText;

    /**
     * 最近使用尺寸
     */
    private final List<HistoryEntry> sizes;

    /**
     * 构造方法
     *
     * @param panel      父对象
     * @param widthField 宽度编辑框
     * @param heightField                   高度编辑框
     * @param warnText                      警告文本
     * @param sizes                         最近使用尺寸
     */
    ManualSizeDialogListener(ResizePanel panel, EditText widthField, EditText heightField, TextView warnText,
                             List<HistoryEntry> sizes) {
        this.panel = panel;
        this.widthField = widthField;
        this.heightField = heightField;
        this.warnText = warnText;
        this.sizes = sizes;
    }

    @Override
    public void onButtonClick(AlertBuilder dialog, int buttonID) {
        if (buttonID == 0) {
            int width;
            int height;
            // If either box fails to parse, both sizes fall back to 0 so the range check below
            // rejects the input.
            try {
                width = Integer.parseInt(widthField.getText().toString());
                height = Integer.parseInt(heightField.getText().toString());
            } catch (Exception ex) {
                width = 0;
                height = 0;
            }
            if (width < 1 || width > panel.maxSize[0]
                    || height < 1 || height > panel.maxSize[1]) {
                warnText.setVisibility(View.VISIBLE);
                // Returning here skips dismissDialog, keeping the dialog open for correction.
                return;
            }
            panel.getPhotoView().setResizeWidthHeight(width, height);

            // 保存最近使用尺寸
            AppDatabase db = AppDatabase.getInstance();
            // Stored as "width,height" text, the same form ResizePanel splits on commas to rebuild
            // its recent-size buttons; the list passed in is the one loaded when the dialog
            // opened.
            db.addHistory("Resize.ManualSize", sizes,
                    width + "," + height, 5);
        }
        dialog.dismissDialog();
    }
}
