/*
 * Click listener for a CheckBox. It stores the checked state with setWindowShowStatusBar and then
 * calls updateViews.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into the second option, then refreshes the views.
 */
class StatusBarCheckBoxListener implements View.OnClickListener {
	final SettingsActivity settings;

	StatusBarCheckBoxListener(SettingsActivity settings) {
		this.settings = settings;
	}

	public void onClick(View view) {
		CheckBox checkBox = (CheckBox)view;
		if (checkBox.isChecked())
			settings.settings.setWindowShowStatusBar(true);
		else
			settings.settings.setWindowShowStatusBar(false);
		// This runs after the store, so the new value is already saved when updateViews runs.
		settings.updateViews();
	}
}
