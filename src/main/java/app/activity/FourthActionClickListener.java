package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FourthActionClickListener implements OnClickListener {
	final TextStyleEditor editor;

	FourthActionClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.addText();
	}
}
