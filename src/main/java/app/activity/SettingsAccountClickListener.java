/*
 * Click listener holding a SettingsActivity from construction. Any click calls its
 * showAccountDialog, whatever view was clicked.
 */
package app.activity;

import android.view.View;

/**
 * Opens the account dialog of the settings screen.
 */
class SettingsAccountClickListener implements View.OnClickListener {
	final SettingsActivity settings;

	SettingsAccountClickListener(SettingsActivity settings) {
		this.settings = settings;
	}

	public void onClick(View view) {
		settings.showAccountDialog();
	}
}
