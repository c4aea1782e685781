/*
 * Handles the file browser's OK and Cancel buttons. The dialog is dismissed for any button, and
 * index 0 reports the absolute path of the directory currently shown.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class DialogButtonCallback implements ButtonClickCallback {
	final FileBrowser browser;

	private final PathCallback callback;

	DialogButtonCallback(FileBrowser browser, PathCallback callback) {
		this.browser = browser;
		this.callback = callback;
	}

	@Override
	public void onButtonClick(AlertBuilder dialog, int index) {
		dialog.dismissDialog();
		switch (index) {
			case 0 :
				// currentDir is the last directory passed to loadDirectory, not whichever entry
				// was last tapped.
				callback.onPathSelected(browser.currentDir.getAbsolutePath());
				break;
			default :
				break;
		}
	}
}
