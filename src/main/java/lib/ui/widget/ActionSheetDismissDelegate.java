/*
 * Handles the builder's dismiss event for an ActionSheet by notifying the sheet's dismiss
 * listener, then unregistering the sheet from its OverlayManager.
 */
package lib.ui.widget;

class ActionSheetDismissDelegate
        implements DismissCallback {
    final ActionSheet actionSheet;

    ActionSheetDismissDelegate(ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public void onDismiss(AlertBuilder alertBuilder) {
        // Any exception from the listener is swallowed, so the overlay manager is still updated.
        if (actionSheet.dismissListener != null)
            try {
                actionSheet.dismissListener.onDismiss(actionSheet);
            } catch (Exception e) {
                // ignore
            }
        if (actionSheet.overlayManager != null)
                actionSheet.overlayManager.hideOverlay(actionSheet);
    }
}
