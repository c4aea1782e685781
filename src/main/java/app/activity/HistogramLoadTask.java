/*
 * Progress-dialog body that runs the curve panel's filter, then hands its "histogram" property to
 * the histogram view; a decode failure posts a general error.
 */
package app.activity;

import app.view.DecodeException;

class HistogramLoadTask implements Runnable {
	final CurvePanel host;

	HistogramLoadTask(CurvePanel host) {
		this.host = host;
	}

	@Override
	public void run() {
		try {
			host.getPhotoView().applyFilter(host.curveFilter);
			host.histogramView.setHistogram((long[][]) host.curveFilter.getProperty("histogram"));
		} catch (DecodeException e) {
			host.postError(R.string.AppHint_DecodeError_General);
		}
	}
}
