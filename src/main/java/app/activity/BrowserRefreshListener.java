/*
 * Click handler that tells the file browser to browse again with a null target and the refresh
 * flag set.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class BrowserRefreshListener implements OnClickListener {
	final FileBrowserActivity browser;

	BrowserRefreshListener(FileBrowserActivity browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		this.browser.browse(null, true);
	}
}
