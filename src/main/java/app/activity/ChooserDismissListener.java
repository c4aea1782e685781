/*
 * Dialog button callback for the text style editor; it ignores the button index and the editor,
 * and each press only dismisses the alert.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

/**
 * Closes the dialog when its Close button is pressed.
 */
class ChooserDismissListener implements ButtonClickCallback {
	final TextStyleEditor editor;

	ChooserDismissListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onButtonClick(AlertBuilder alert, int which) {
		alert.dismissDialog();
	}
}
