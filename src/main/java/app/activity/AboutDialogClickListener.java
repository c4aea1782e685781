/*
 * Opens a new AboutDialog over the activity given at construction each time the bound view is
 * clicked; the HomeTab that created the listener is kept in owner.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

class AboutDialogClickListener implements OnClickListener {
	private final Context context;

    final HomeTab owner;

    AboutDialogClickListener(HomeTab homeTab, Context context){
        owner = homeTab;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// context must be an LBaseActivity; a new AboutDialog is built on every click.
		new AboutDialog( ( LBaseActivity )context ).show();
	}
}
