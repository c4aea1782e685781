/*
 * Handles the buttons of the settings save-location dialog. It dismisses the dialog, stores both
 * inputs only for button 0, refreshes the activity views, and hides the keyboard on any button.
 */
package app.activity;

import android.widget.EditText;

import app.util.AndroidUtils;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class SettingsSaveListener implements ButtonClickCallback {

	private final EditText locationInput;
	private final EditText filenameInput;

	final SettingsActivity owner;
	SettingsSaveListener(SettingsActivity owner,
			EditText locationInput, EditText filenameInput) {
		this.owner = owner;
		this.locationInput = locationInput;
		this.filenameInput = filenameInput;
	}

	@Override
	public void onButtonClick(AlertBuilder dlg, int which) {
		dlg.dismissDialog();
		if (which == 0) {
            // Both setters throw unless the settings were read first, so the activity must call
            // read() before this dialog can be confirmed.
            owner.settings.setSaveExternalLocation(locationInput.getText().toString());
            String filename = filenameInput.getText().toString();
			// Path separators are stripped so the name cannot point into a subfolder: a/b\c
			// becomes abc.
			filename = filename.replace("/", "").replace("\\", "");
            owner.settings.setSaveExternalFilename(filename);
            owner.updateViews();
		}
		AndroidUtils.hideKeyboard(locationInput);
	}

}
