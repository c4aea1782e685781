/*
 * Action sheet item handler: every item, whatever its position, only dismisses the sheet and
 * leaves the editor unchanged.
 */
package app.activity;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

class CloseDialogListener implements ItemClickListener {
	final TextStyleEditor editor;

	CloseDialogListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onItemClick(ActionSheet dialog, int position) {
		dialog.dismissDialog();
	}
}
