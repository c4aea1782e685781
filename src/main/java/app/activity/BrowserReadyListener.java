/*
 * Runs once the directory-loading dialog closes and puts the newly loaded entries on screen in the
 * file browser.
 */
package app.activity;

import java.io.File;

import lib.ui.widget.DialogController;
import lib.ui.widget.AfterDismissListener;

class BrowserReadyListener implements AfterDismissListener {
	final FileBrowser browser;
	private final File directory;

	BrowserReadyListener(FileBrowser browser, File directory) {
		this.browser= browser;
		this.directory= directory;
	}

	@Override
	public void onDismissed(DialogController controller) {
		// Each load builds a new adapter, fills it from the shared entries list, and sets the path
		// label to the directory that was loaded.
		browser.adapter = new FolderPickerAdapter();
		browser.listView.setAdapter(browser.adapter);
		browser.adapter.setEntries(browser.entries);
		browser.pathView.setText(directory.getPath());
	}
}
