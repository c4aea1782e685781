/*
 * Applies the preset's current ratio pair to the crop, releases the size lock, syncs the lock
 * button from the view's ratio lock, then toggles the preset's state.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class CropPresetClickListener implements OnClickListener {
	final CropTab host;

	private final ToggleLabel preset;

	CropPresetClickListener(CropTab host, ToggleLabel preset) {
		this.host = host;
		this.preset = preset;
	}

	@Override
	public void onClick(View v) {
		host.getPhotoView().setCropRatio(this.preset.currentValue(), this.preset.currentOtherValue());
		host.getPhotoView().setCropSizeLock(false);
		host.updateLockButton(host.getPhotoView().isCropRatioLock());
		this.preset.toggle();
	}
}
