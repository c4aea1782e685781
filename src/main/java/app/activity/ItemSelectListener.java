package app.activity;

import lib.ui.widget.ActionSheet;

/**
 * Takes the picked initial position.
 */
class ItemSelectListener implements lib.ui.widget.ItemSelectListener {
	final TextStyleEditor editor;

	ItemSelectListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onItemSelected(ActionSheet dialog, int position) {
		editor.setPosition(position);
		dialog.dismissDialog();
	}
}
