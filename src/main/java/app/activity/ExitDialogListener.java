/*
 * Handles the exit action sheet: the sheet is always dismissed first, then item 0 finishes the
 * activity, item 1 opens the owner's save dialog, and any other index only closes the sheet.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

class ExitDialogListener implements ItemClickListener {
	private final Context context;

    final HomeTab owner;

    ExitDialogListener(HomeTab homeTab, Context context){
        owner = homeTab;
		this.context = context;
	}

	@Override
	public void onItemClick(ActionSheet actionSheet, int itemIndex) {
		actionSheet.dismissDialog();
		if( itemIndex == 0 ){
			Activity activity = ( Activity )context;
			activity.finish();
		} else if(itemIndex == 1){
			owner.showSaveDialog();
		}
	}
}
