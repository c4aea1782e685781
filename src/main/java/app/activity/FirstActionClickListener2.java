package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FirstActionClickListener2 implements OnClickListener {
	final TextStyleEditor editor;

	FirstActionClickListener2(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.pickFontFamily();
	}
}
