/*
 * Opens a file browser at whatever path is typed in the given text field. Once a directory is
 * picked, PathFieldTextCallback writes its absolute path back into that same field.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import java.io.File;

class PathFieldClickListener implements View.OnClickListener {
	final SettingsActivity settings;

	private final EditText editText;

	PathFieldClickListener(SettingsActivity settings,
			EditText editText) {
		this.settings= settings;
		this.editText= editText;
	}

	public void onClick(View view) {
		File file = new File(editText.getText().toString());
		FileBrowser browser = new FileBrowser(settings);
		browser.showPicker(file, new PathFieldTextCallback(this, editText));
	}
}
