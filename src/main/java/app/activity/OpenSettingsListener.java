/*
 * Opens the settings screen from the notice's activity when the notice's vote button is tapped.
 */
package app.activity;

import android.content.Intent;
import android.view.View;

/**
 * OnClick Listener for Dialog
 */
class OpenSettingsListener implements View.OnClickListener {

	final ReleaseNotice notice;
	OpenSettingsListener(ReleaseNotice notice) {
		this.notice = notice;
	}

	public void onClick(View view) {
		Intent intent = new Intent(notice.activity, SettingsActivity.class);
		notice.activity.startActivity(intent);
	}
}
