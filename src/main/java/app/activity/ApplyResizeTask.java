/*
 * Loads the image using the sample choice already stored in the size info, and is run under the
 * progress dialog that ResizeChoiceListener starts.
 */
package app.activity;

import app.view.SampleSizeInfo;

class ApplyResizeTask implements Runnable {
	
    final ResizeChoiceListener listener;
	private final SampleSizeInfo info;
	
	ApplyResizeTask(ResizeChoiceListener listener, SampleSizeInfo info) {
        this.listener = listener;
		this.info = info;
	}
	
	@Override
	public void run() {
		this.listener.handler.activity.loadRequest(this.info);
	}
}
