/*
 * Runnable for the correction tab's title bar that navigates back to Home.
 */
package app.activity;

class HomeNavigateTask implements Runnable {
	final FilterCorrectionTab host;

	HomeNavigateTask(FilterCorrectionTab host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.navigate("Home");
	}
}
