/*
 * Click listener fixed to one index into editor.alignValues and editor.alignButtons, which must be
 * parallel arrays of the same length.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Picks alignment index; only its button stays selected.
 */
class TextAlignClickListener implements OnClickListener {
	final TextStyleEditor editor;
	private final int index;

	TextAlignClickListener(TextStyleEditor editor, int index) {
		this.editor = editor;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// The setting and the preview get the same value from alignValues.
		editor.settings.setTextAlign(editor.alignValues[index]);
		for (int i = 0; i < editor.alignButtons.length; i++) {
			editor.alignButtons[i].setSelected(i == index);
		}
		editor.preview.setAlign(editor.alignValues[index]);
	}
}
