/*
 * Runnable that calls host.applyChanges each time it runs; it keeps no state besides the
 * FilterCorrectionTab.
 */
package app.activity;

/**
 * Title-bar right action, passed with the App_Reset label: opens the menu.
 */
class CorrectionMenuRunnable implements Runnable {
	final FilterCorrectionTab host;

	CorrectionMenuRunnable(FilterCorrectionTab host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.applyChanges();
	}
}
