package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DismissCallback;

class CancelDismissListener implements DismissCallback {
	final TextStyleEditor editor;

	CancelDismissListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onDismiss(AlertBuilder dialog) {
	}
}
