/*
 * Closes the release notice dialog when its button is pressed, whatever button index the alert
 * reports.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

/**
 * OnClick Listener for Dialog
 */
class NoticeDismissListener implements ButtonClickCallback {

	final ReleaseNotice notice;
	NoticeDismissListener(ReleaseNotice notice) {
		this.notice = notice;
	}

	@Override
	public void onButtonClick(AlertBuilder alert, int which) {
		alert.dismissDialog();
	}
}
