/*
 * Click listener that only calls the editor's editText method; the clicked view is not used.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class OverwriteStylePresetClickListener implements OnClickListener {
	final TextStyleEditor editor;

	OverwriteStylePresetClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.editText();
	}
}
