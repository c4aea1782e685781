/*
 * Releases the fixed crop size and resyncs the lock button whenever the info view reports a scale
 * change.
 */
package app.activity;

class CropScaleListener implements ScaleListener {
	final CropTab host;

	CropScaleListener(CropTab host) {
		this.host = host;
	}

	@Override
	public void setScale(float scale) {
		host.getPhotoView().setCropSizeLock(false);
		host.updateLockButton(host.getPhotoView().isCropRatioLock());
	}
}
