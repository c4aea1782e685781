/*
 * Loads the image with whatever sample index the size info already holds; it runs under the
 * progress dialog started by ResizeConfirmListener.
 */
package app.activity;

import app.view.SampleSizeInfo;

class ResizeConfirmTask implements Runnable {
	
    final ResizeConfirmListener listener;
	private final SampleSizeInfo info;
	
	ResizeConfirmTask(ResizeConfirmListener listener, SampleSizeInfo info) {
        this.listener = listener;
		this.info = info;
	}
	
	@Override
	public void run() {
		this.listener.handler.activity.loadRequest(this.info);
	}
}
