/*
 * Handles the share dialog's Close button: hides the keyboard of the filename field, then
 * dismisses the dialog.
 */
package app.activity;

import android.widget.EditText;

import app.util.AndroidUtils;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class ShareDialogButtonListener implements ButtonClickCallback {

	private final EditText editor;

	final ShareAction owner;

	ShareDialogButtonListener(ShareAction owner, EditText editor) {
		this.owner = owner;
		this.editor = editor;
	}

	@Override
	public void onButtonClick(AlertBuilder dlg, int which) {
		AndroidUtils.hideKeyboard(editor);
		dlg.dismissDialog();
	}

}
