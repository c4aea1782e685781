/*
 * Click listener that reads the checked state from editor.enableBoxes, not from the clicked view,
 * and stores it in one of two settings.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Box 0 enables the resize handles, box 1 the rotation handle.
 */
class ToggleItemClickListener implements OnClickListener {
	final TextStyleEditor editor;
	private final int index;

	ToggleItemClickListener(TextStyleEditor editor, int index) {
		this.editor = editor;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			editor.settings.setCornersEnabled(editor.enableBoxes[0].isChecked());
		} else {
			editor.settings.setRotationEnabled(editor.enableBoxes[1].isChecked());
		}
	}
}
