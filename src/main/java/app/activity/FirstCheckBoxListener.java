package app.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into the first option. Unlike the second option, it does not refresh
 * the views.
 */
class FirstCheckBoxListener implements View.OnClickListener {
	final SettingsActivity settings;

	FirstCheckBoxListener(SettingsActivity settings2) {
		this.settings= settings2;
	}

	public void onClick(View view) {
		CheckBox checkBox = (CheckBox)view;
		if (checkBox.isChecked())
			settings.settings.setRotationAutoCrop(true);
		else
			settings.settings.setRotationAutoCrop(false);
	}
}
