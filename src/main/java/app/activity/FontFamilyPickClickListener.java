/*
 * Click handler that forwards to TextStyleEditor.pickFontFamily; it holds only the editor and
 * ignores the clicked view.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FontFamilyPickClickListener implements OnClickListener {
	final TextStyleEditor editor;

	FontFamilyPickClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.pickFontFamily();
	}
}
