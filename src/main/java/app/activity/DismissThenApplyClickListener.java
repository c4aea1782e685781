/*
 * Font choice click handler: it first dismisses the picker dialog, then hands the chosen FontInfo
 * to TextStyleEditor.setFont, so the editor applies the font after the picker is gone.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

import lib.overlay.FontInfo;
import lib.ui.widget.AlertBuilder;

class DismissThenApplyClickListener implements OnClickListener {
	final TextStyleEditor editor;
	private final AlertBuilder dialog;
	private final FontInfo font;

	DismissThenApplyClickListener(TextStyleEditor editor, AlertBuilder dialog, FontInfo font) {
		this.editor = editor;
		this.dialog = dialog;
		this.font = font;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
		editor.setFont(font);
	}
}
