/*
 * Runnable that opens one fixed file through the file browser on whatever thread runs it.
 */
package app.activity;

import java.io.File;

class FileOpenRunnable implements Runnable {
	final FileBrowserActivity browser;

	private final File file;

	FileOpenRunnable(FileBrowserActivity browser, File file) {
		this.browser = browser;
		this.file = file;
	}

	@Override
	public void run() {
		this.browser.openFile(file);
	}
}
