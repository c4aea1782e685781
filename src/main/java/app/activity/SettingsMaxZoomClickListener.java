/*
 * Click listener holding a SettingsActivity from construction. Any click calls its
 * showPercentDialog, whatever view was clicked.
 */
package app.activity;

import android.view.View;

/**
 * Opens the percent dialog of the settings screen.
 */
class SettingsMaxZoomClickListener implements View.OnClickListener {
	final SettingsActivity settings;

	SettingsMaxZoomClickListener(SettingsActivity settings) {
		this.settings = settings;
	}

	public void onClick(View view) {
		settings.showPercentDialog();
	}
}
