/*
 * Runnable that sends the crop tab back to the Home page.
 */
package app.activity;

class CropHomeNavigateTask implements Runnable {
	final CropTab host;

	CropHomeNavigateTask(CropTab host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.navigate("Home");
	}
}
