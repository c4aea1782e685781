package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DismissCallback;

class PickerDismissListener implements DismissCallback {
	final TextStyleEditor editor;

	PickerDismissListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onDismiss(AlertBuilder dialog) {
	}
}
