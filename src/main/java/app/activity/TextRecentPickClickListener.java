/*
 * Click listener bound to one TextStyleEditor. Every click calls its pickRecentText, whatever the
 * view.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the list of recent texts.
 */
class TextRecentPickClickListener implements OnClickListener {
	final TextStyleEditor editor;

	TextRecentPickClickListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		editor.pickRecentText();
	}
}
