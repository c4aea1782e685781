/*
 * Sheet select listener that passes the row index straight to editor.setPosition and then closes
 * the sheet.
 */
package app.activity;

import lib.ui.widget.ActionSheet;

/**
 * Takes the picked initial position.
 */
class TextPositionSelectListener implements lib.ui.widget.ItemSelectListener {
	final TextStyleEditor editor;

	TextPositionSelectListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onItemSelected(ActionSheet dialog, int position) {
		editor.setPosition(position);
		dialog.dismissDialog();
	}
}
