package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SeventhActionClickListener implements OnClickListener {
	final TextStyleEditor editor;

	SeventhActionClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.pickCharacters();
	}
}
