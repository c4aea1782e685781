package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DismissCallback;

class DialogDismissListener implements DismissCallback {
	final TextStyleEditor editor;

	DialogDismissListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onDismiss(AlertBuilder dialog) {
	}
}
