/*
 * Click handler for one character button of a picker dialog in the text style editor; it writes
 * into the editor's textInput.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

import lib.ui.widget.AlertBuilder;

/**
 * Inserts the picked character at the cursor and closes the dialog.
 */
class AppendTextClickListener implements OnClickListener {
	final TextStyleEditor editor;
	private final String text;
	private final AlertBuilder dialog;

	AppendTextClickListener(TextStyleEditor editor, String text, AlertBuilder dialog) {
		this.editor = editor;
		this.text = text;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Editable.insert at the selection start does not replace a selection; the selected text
		// stays and the new text goes in front of it.
		editor.textInput.getText().insert(editor.textInput.getSelectionStart(), text);
		dialog.dismissDialog();
	}
}
