package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FifthActionClickListener implements OnClickListener {
	final TextStyleEditor editor;

	FifthActionClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.editText();
	}
}
