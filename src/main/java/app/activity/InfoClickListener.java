/*
 * Routes a click to the owning tab's "@info" action, which shows the image-information dialog.
 */
package app.activity;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
	private final HomeTab owner;

	InfoClickListener(HomeTab owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.onMenuAction("@info");
	}
}
