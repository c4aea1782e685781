/*
 * Bridges the builder's CancelCallback to the ActionSheet's own cancel listener, reading that
 * field at cancel time so a listener set later still receives the call.
 */
package lib.ui.widget;

/**
 * Called when the dialog is cancelled, and forwards to cancelListener.onCancel when one is set.
 */
class ActionSheetCancelDelegate
        implements CancelCallback {
    final ActionSheet actionSheet;

    ActionSheetCancelDelegate(ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public void onCancel(AlertBuilder alertBuilder) {
        if (this.actionSheet.cancelListener != null)
            actionSheet.cancelListener.onCancel(actionSheet);
    }
}
