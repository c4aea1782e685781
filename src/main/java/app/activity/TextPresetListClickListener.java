/*
 * Click listener that calls the editor's showTextList, whatever view was clicked.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class TextPresetListClickListener implements OnClickListener {
	final TextStyleEditor editor;

	TextPresetListClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.showTextList();
	}
}
