/*
 * TextWatcher for the editor's text field. Only afterTextChanged acts: on every edit it passes the
 * whole current text, not just the changed range, to the preview.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Mirrors the typed text into the preview.
 */
class InputTextWatcher implements TextWatcher {
	final TextStyleEditor editor;

	InputTextWatcher(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// toString takes a snapshot, so later edits to the Editable do not change what the preview
		// holds.
		editor.preview.setPreviewText(s.toString());
	}
}
