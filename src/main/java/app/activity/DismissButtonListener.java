/*
 * Item listener that closes the sheet on any click, whatever the index.
 */
package app.activity;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

class DismissButtonListener implements ItemClickListener {

	@Override
	public void onItemClick(ActionSheet dialog, int index) {
		dialog.dismissDialog();
	}

}
