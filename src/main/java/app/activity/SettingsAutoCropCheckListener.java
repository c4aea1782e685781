/*
 * Click listener for a CheckBox. It reads isChecked after the click and stores that state through
 * setRotationAutoCrop.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into the first option. Unlike the second option, it does not refresh
 * the views.
 */
class SettingsAutoCropCheckListener implements View.OnClickListener {
	final SettingsActivity settings;

	SettingsAutoCropCheckListener(SettingsActivity settings) {
		this.settings= settings;
	}

	public void onClick(View view) {
		// Attaching this listener to a view that is not a CheckBox makes this cast throw.
		CheckBox checkBox = (CheckBox)view;
		if (checkBox.isChecked())
			settings.settings.setRotationAutoCrop(true);
		else
			settings.settings.setRotationAutoCrop(false);
	}
}
