package app.activity;

import android.view.View;

/**
 * Opens the percent dialog of the settings screen.
 */
class SecondActionClickListener3 implements View.OnClickListener {
	final SettingsActivity settings;

	SecondActionClickListener3(SettingsActivity settings2) {
		this.settings= settings2;
	}

	public void onClick(View view) {
		settings.showPercentDialog();
	}
}
