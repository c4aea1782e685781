/*
 * Click listener that calls the editor's pickCharacters; the view argument is not used.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class TextSpecialCharsClickListener implements OnClickListener {
	final TextStyleEditor editor;

	TextSpecialCharsClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.pickCharacters();
	}
}
