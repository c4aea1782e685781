/*
 * Closes the alert that reports the click, for every button index alike, so any of its buttons
 * simply dismisses the dialog.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

/**
 * OnClick Listener for Dialog
 */
class DialogCloseListener implements ButtonClickCallback {

	final AboutDialog aboutDialog;

	DialogCloseListener(AboutDialog aboutDialog) {
		this.aboutDialog = aboutDialog;
	}

	@Override
	public void onButtonClick(AlertBuilder alert, int which) {
		alert.dismissDialog();
	}
}
