package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DismissCallback;

class ChooserDismissListener implements DismissCallback {
	final TextStyleEditor editor;

	ChooserDismissListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onDismiss(AlertBuilder dialog) {
	}
}
