/*
 * Runnable handed to the browser's DialogController; it loads the given directory into the
 * browser's shared state.
 */
package app.activity;

import java.io.File;

class LoadDirectoryTask implements Runnable {
	final FileBrowser browser;
	private final File directory;

	LoadDirectoryTask(FileBrowser browser, File directory) {
		this.browser= browser;
		this.directory= directory;
	}

	@Override
	public void run() {
		browser.loadDirectory(directory);
	}
}
