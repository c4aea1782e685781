package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SecondActionClickListener2 implements OnClickListener {
	final TextStyleEditor editor;

	SecondActionClickListener2(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.pickPosition();
	}
}
