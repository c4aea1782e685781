/*
 * After a dialog is dismissed, pushes the browser's entries and current directory path into its
 * list and path text; with refresh set, a fresh adapter is installed on the list view first.
 */
package app.activity;

import lib.ui.widget.DialogController;
import lib.ui.widget.AfterDismissListener;

class BrowserLoadListener implements AfterDismissListener {
	final FileBrowserActivity browser;

	private final boolean refresh;

	BrowserLoadListener(FileBrowserActivity browser, boolean refresh) {
		this.browser = browser;
		this.refresh = refresh;
	}

	@Override
	public void onDismissed(DialogController dlg) {
		if (this.refresh) {
			this.browser.adapter = new FileListAdapter();
			this.browser.listView.setAdapter(this.browser.adapter);
		}

		this.browser.adapter.setItems(this.browser.entries);
		this.browser.pathText.setText(this.browser.currentDir.getPath());
	}
}
