/*
 * Copies a top colour onto the matching bottom slot of the editor's colors array, then refreshes
 * that slot's swatch and the preview.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class CopyColorClickListener implements OnClickListener {
	final TextStyleEditor editor;
	private final int index;

	CopyColorClickListener(TextStyleEditor editor, int index) {
		this.editor = editor;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// 0 copies the fill top colour to the bottom, 1 the outline top colour to its bottom.
		int k = index == 0 ? 1 : 3;
		// k - 1 is the slot just before k; any index other than 0 behaves as 1.
		editor.colors[k] = editor.colors[k - 1];
		editor.applyColor(editor.colorViews[k], editor.colors[k]);
		editor.preview.setColors(editor.colors);
	}
}
