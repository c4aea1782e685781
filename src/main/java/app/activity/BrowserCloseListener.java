/*
 * Click handler that finishes the owning file browser activity, whichever view was clicked.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class BrowserCloseListener implements OnClickListener {
	final FileBrowserActivity browser;

	BrowserCloseListener(FileBrowserActivity browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		this.browser.finish();
	}
}
