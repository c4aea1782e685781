package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ThirdActionClickListener2 implements OnClickListener {
	final TextStyleEditor editor;

	ThirdActionClickListener2(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.showTextList();
	}
}
