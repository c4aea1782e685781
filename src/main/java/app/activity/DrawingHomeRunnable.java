/*
 * Title bar back action that sends the drawing page to the "Home" page.
 */
package app.activity;

class DrawingHomeRunnable implements Runnable {
	final DrawingToolPage page;

	DrawingHomeRunnable(DrawingToolPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		this.page.navigate("Home");
	}
}
