/*
 * Clears the share list's row icons when the share dialog is dismissed, through the adapter it was
 * given.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DismissCallback;

class ShareDialogDismissListener implements DismissCallback {

    final ShareAction owner;
    private final ShareTargetAdapter adapter;

    ShareDialogDismissListener(ShareAction owner, ShareTargetAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(AlertBuilder dialog) {
        adapter.clearThumbnails();
    }

}
