/*
 * Title bar update action that tells the drawing page to apply changes.
 */
package app.activity;

class DrawingUpdateRunnable implements Runnable {
	final DrawingToolPage page;

	DrawingUpdateRunnable(DrawingToolPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		this.page.applyChanges();
	}
}
