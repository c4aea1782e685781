/*
 * Opens a file browser at the path shown in the settings label field and sends the picked
 * directory to FontDirectoryPickedCallback.
 */
package app.activity;

import android.view.View;

import java.io.File;

class FileBrowseClickListener implements View.OnClickListener {
	final SettingsActivity settings;

	FileBrowseClickListener(SettingsActivity settings) {
		this.settings= settings;
	}

	public void onClick(View view) {
		// The label text is turned into a File exactly as it stands.
		File file = new File(settings.labelText.getText().toString());
		FileBrowser browser = new FileBrowser(settings);
		browser.showPicker(file, new FontDirectoryPickedCallback(this));
	}
}
