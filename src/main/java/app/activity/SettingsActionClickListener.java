package app.activity;

import android.view.View;

/**
 * Opens the account dialog of the settings screen.
 */
class SettingsActionClickListener implements View.OnClickListener {
	final SettingsActivity settings;

	SettingsActionClickListener(SettingsActivity settings2) {
		this.settings= settings2;
	}

	public void onClick(View view) {
		settings.showAccountDialog();
	}
}
