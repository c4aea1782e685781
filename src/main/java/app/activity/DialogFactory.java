/*
 * Shows an error sheet with a fixed error title, the given message and a single OK item, and
 * returns the sheet once it is already on screen.
 */
package app.activity;

import android.content.Context;

import lib.resmap.StringResources;
import lib.ui.widget.ActionSheet;

public class DialogFactory {

	/**
	 * Resolves the string resource to text and hands it to the String overload.
	 */
	public static ActionSheet createDialog(Context context, int resId) {
		return createDialog(context,
				StringResources.getString(context, resId));
	}

	public static ActionSheet createDialog(Context context, String message) {
		ActionSheet sheet = new ActionSheet(
				context,
				1,
				1);
		sheet.setTitleAndMessage(
				StringResources.getString(context, R.string.error_occured),
				message);
		sheet.setItemText(
				0,
				StringResources.getString(context, R.string.ok));
		// Its one button only dismisses the sheet.
		sheet.setButtonListener(new DismissButtonListener());
		sheet.show();
		return sheet;
	}

}
