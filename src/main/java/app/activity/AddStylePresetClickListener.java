/*
 * Forwards every click to the text style editor's addText, whatever view was clicked.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AddStylePresetClickListener implements OnClickListener {
	final TextStyleEditor editor;

	AddStylePresetClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.addText();
	}
}
