/*
 * Button handler for the text editor dialog. Every button dismisses the dialog, and button 0 (OK)
 * also hides the keyboard and passes the edited text to the item, which stores it only if changed.
 */
package app.activity;

import android.widget.EditText;

import app.util.AndroidUtils;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class TextDialogCallback implements ButtonClickCallback {
	final TextParameterItemView item;
	private final EditText editText;

	TextDialogCallback(TextParameterItemView item, EditText editText) {
		this.item = item;
		this.editText = editText;
	}

	@Override
	public void onButtonClick(AlertBuilder dialog, int which) {
		dialog.dismissDialog();

		if (which == 0) {
			AndroidUtils.hideKeyboard(this.editText);

			this.item.applyText(this.editText.getText().toString());
		}
	}
}
