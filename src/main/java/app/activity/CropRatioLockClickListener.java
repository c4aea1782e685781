/*
 * Flips the crop ratio lock, using the lock button's selected state as its current value. Both
 * branches release the size lock, so a fixed manual size is dropped either way.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class CropRatioLockClickListener implements OnClickListener {
	final CropTab host;

	CropRatioLockClickListener(CropTab host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host.lockButton.isSelected()) {
			host.getPhotoView().setCropRatioLock(false);
			host.getPhotoView().setCropSizeLock(false);
			host.updateLockButton(false);
		} else {
			host.getPhotoView().setCropRatioLock(true);
			host.getPhotoView().setCropSizeLock(false);
			host.updateLockButton(true);
		}
	}
}
