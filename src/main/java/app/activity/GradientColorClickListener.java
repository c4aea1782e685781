/*
 * Click handler for one colour swatch of TextStyleEditor; index, fixed when the listener is built,
 * picks the slot that pickColor edits.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class GradientColorClickListener implements OnClickListener {
	final TextStyleEditor editor;
	private final int index;

	GradientColorClickListener(TextStyleEditor editor, int index) {
		this.editor = editor;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		editor.pickColor(index);
	}
}
