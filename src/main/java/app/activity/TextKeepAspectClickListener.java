/*
 * Click listener that reads editor.keepAspectBox, not the clicked view, and stores its checked
 * state through setAutoSize.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The keep-aspect-ratio box.
 */
class TextKeepAspectClickListener implements OnClickListener {
	final TextStyleEditor editor;

	TextKeepAspectClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.settings.setAutoSize(editor.keepAspectBox.isChecked());
	}
}
