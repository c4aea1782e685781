/*
 * Closes the ActionSheet whatever row was tapped; the stored editor is not read by this class.
 */
package app.activity;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

class ItemCloseListener implements ItemClickListener {
	final TextStyleEditor editor;

	ItemCloseListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onItemClick(ActionSheet dialog, int position) {
		dialog.dismissDialog();
	}
}
