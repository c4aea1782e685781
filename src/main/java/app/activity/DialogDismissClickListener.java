/*
 * Click handler that closes the alert dialog it was built with, so any view can act as that
 * dialog's dismiss control.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

import lib.ui.widget.AlertBuilder;

class DialogDismissClickListener implements OnClickListener {
	private final AlertBuilder dialog;
    final HomeTab owner;

    DialogDismissClickListener(HomeTab homeTab, AlertBuilder alertBuilder) {
        owner = homeTab;
		dialog = alertBuilder;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
	}
}
