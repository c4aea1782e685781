package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The keep-aspect-ratio box.
 */
class ShadowCheckClickListener implements OnClickListener {
	final TextStyleEditor editor;

	ShadowCheckClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.settings.setAutoSize(editor.keepAspectBox.isChecked());
	}
}
