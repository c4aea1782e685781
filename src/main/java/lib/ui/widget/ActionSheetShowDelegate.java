package lib.ui.widget;

/**
 * Called when the dialog is cancelled, and forwards to showListener.onShow when one is set.
 */
class ActionSheetShowDelegate
        implements CancelCallback {
    final ActionSheet actionSheet;

    ActionSheetShowDelegate(ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public void onCancel(AlertBuilder alertBuilder) {
        if (this.actionSheet.showListener != null)
            actionSheet.showListener.onShow(actionSheet);
    }
}
