/*
 * Sets the edited bitmap as the device wallpaper. No dialog is shown: start() goes straight to the
 * background save, and saveImage() passes the bitmap to WallpaperManager. A toast confirms
 * success; a failure shows an error and stops.
 */
package app.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

public class WallpaperAction extends ImageSaver {

	public WallpaperAction(BasePhotoPanel layout) {
		super(layout);
	}

	@Override
	public String getStorageName() {
		return "Wallpaper";
	}

	@Override
	public void start() {
		saveInBackground();
	}

	@Override
	protected void saveImage() {
		Bitmap bitmap = getBitmap();
		WallpaperManager wm = WallpaperManager.getInstance(getContext());
		try {
			// Any exception from setBitmap is reported as a failure, and no success toast is
			// shown.
			wm.setBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			showError(R.string.error_save_wallpaper_failed, e);
			return;
		}
		showToast(R.string.error_save_wallpaper_success);
	}
}
