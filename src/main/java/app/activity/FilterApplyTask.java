package app.activity;

import app.view.DecodeException;
import lib.image.filter.BaseFilter;

/**
 * Body of the progress dialog; a decode failure posts the general decode-error message.
 */
class FilterApplyTask implements Runnable {
	final FilterCorrectionTab host;

	private final BaseFilter f;

	FilterApplyTask(FilterCorrectionTab host, BaseFilter f) {
		this.host = host;
		this.f = f;
	}

	@Override
	public void run() {
		try {
			host.getPhotoView().applyFilter(f);
		} catch (DecodeException e) {
			host.postError(R.string.AppHint_DecodeError_General);
		}
	}
}
