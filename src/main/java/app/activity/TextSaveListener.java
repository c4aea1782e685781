/*
 * Validates the edited text, then either adds the copy as a new overlay or writes it over the
 * original, and records the text in the shared history.
 */
package app.activity;

import java.util.List;

import app.database.AppDatabase;
import lib.overlay.GradientTextView;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;
import lib.ui.widget.ToastHelper;

/**
 * Apply handler for the text dialog. Only button 0 applies; other buttons only dismiss.
 * textHistory is the history list that was read when the dialog opened.
 */
class TextSaveListener implements ButtonClickCallback {
    private final TextStyleEditor dialogHelper;
    private final GradientTextView item;
    private final boolean isNew;
    private final GradientTextView originalItem;
    private final List textHistory;
    final ObjectTab tab;

    TextSaveListener(ObjectTab tab, TextStyleEditor dialogHelper, GradientTextView item, boolean isNew, GradientTextView originalItem, List textHistory) {
        this.tab = tab;
        this.dialogHelper = dialogHelper;
        this.item = item;
        this.isNew = isNew;
        this.originalItem = originalItem;
        this.textHistory = textHistory;
    }

    @Override
    public void onButtonClick(AlertBuilder alertBuilder, int which) {
        if (which == 0) {
            // readInputs runs first so that item holds what the dialog shows before its text is
            // checked.
            this.dialogHelper.readInputs();
            String text = this.item.getText();
            // Empty text shows a toast, switches the editor to tab 0 and returns before
            // dismissDialog, so the dialog stays open.
            if (text.length() <= 0) {
                new ToastHelper(this.tab.getContext()).showResourceToast(R.string.invalid_photo_text);
                this.dialogHelper.selectTab(0);
                return;
            }
            if (this.isNew) {
                // A new item is added as it is, with no copy; the text dialog sets no dismiss
                // listener that would change it afterwards.
                this.tab.getPhotoView().addOverlay(this.item);
            } else {
                // A non-positive size from the editor is replaced by the original's size before
                // the copy.
                if (this.item.getTextSize() <= 0) {
                    this.item.setTextSize(this.originalItem.getTextSize());
                }
                this.originalItem.copyFrom(this.item);
                this.originalItem.fitContent();
                this.tab.getPhotoView().postInvalidate();
            }
            // Only applied text reaches the history, on both the new and the edit path.
            AppDatabase.getInstance().addHistory("Object.Text.Text", this.textHistory, text, 50);
        }
        alertBuilder.dismissDialog();
    }
}
