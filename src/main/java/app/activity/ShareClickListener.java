/*
 * On click, sends a plain-text recommendation through a chooser, with subject and message taken
 * from the owning tab's string resources. The tab's context must be an Activity, since it is cast
 * to one.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
	private final HomeTab owner;

	ShareClickListener(HomeTab owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, owner.getString(R.string.recommend_app));
		String message = owner.getString(R.string.share_app_message);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");
		((Activity)owner.getContext()).startActivity(Intent.createChooser(intent, "Choose Client"));
	}
}
