/*
 * Tab handler for the about dialog's WebView. Tab 0 loads the bundled changelog page and every
 * other index loads the bundled translation page; the label argument is ignored.
 */
package app.activity;

import android.webkit.WebView;

import lib.ui.widget.OnTabSelectedListener;

class ChangelogLinkListener implements OnTabSelectedListener {
	final AboutDialog owner;

	private final WebView webView;

	ChangelogLinkListener(AboutDialog owner, WebView webView) {
		this.owner = owner;
		this.webView = webView;
	}

	@Override
	public void onTabSelected(int index, String label) {
		if (index == 0) {
			this.webView.loadUrl("file:///android_asset/changelog.en.html");
		} else {
			this.webView.loadUrl("file:///android_asset/translation.html");
		}
	}
}
