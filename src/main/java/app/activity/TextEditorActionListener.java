/*
 * Lets the keyboard's done action confirm the text dialog the same way its OK button does:
 * dismiss, hide the keyboard, apply the text. Returning true marks the action consumed; other
 * actions return false so default handling runs.
 */
package app.activity;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.util.AndroidUtils;
import lib.ui.widget.AlertBuilder;

class TextEditorActionListener implements OnEditorActionListener {
	final TextParameterItemView item;
	private final AlertBuilder dialog;
	private final EditText editText;

	TextEditorActionListener(TextParameterItemView item, AlertBuilder dialog,
			EditText editText) {
		this.item = item;
		this.dialog = dialog;
		this.editText = editText;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (AndroidUtils.isEditorActionDone(actionId, event)) {
			this.dialog.dismissDialog();
			AndroidUtils.hideKeyboard(this.editText);

			this.item.applyText(this.editText.getText().toString());

			return true;
		}

		return false;
	}
}
