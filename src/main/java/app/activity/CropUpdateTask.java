/*
 * Title bar action that asks the crop tab to apply changes.
 */
package app.activity;

class CropUpdateTask implements Runnable {
	final CropTab host;

	CropUpdateTask(CropTab host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.applyChanges();
	}
}
