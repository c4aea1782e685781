/*
 * Click listener that calls the editor's pickPosition, ignores which view was clicked and holds no
 * other state.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class TextPositionPickClickListener implements OnClickListener {
	final TextStyleEditor editor;

	TextPositionPickClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.pickPosition();
	}
}
