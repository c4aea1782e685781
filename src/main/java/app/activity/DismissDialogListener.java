/*
 * Dialog button callback that dismisses the alert on any button, whatever index was pressed.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class DismissDialogListener implements ButtonClickCallback {
    final HomeTab owner;

    DismissDialogListener(HomeTab homeTab) {
        owner = homeTab;
    }

    @Override
	public void onButtonClick(AlertBuilder alertBuilder, int which) {
		alertBuilder.dismissDialog();
	}
}
