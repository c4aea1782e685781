/*
 * Reads an image's bounds and then either loads it directly or, when it must be sampled down,
 * hands the size info on as a message so the user can pick a size. Failures are posted to the
 * error handler with the URI as payload. Codes 0–3 match the ones ViewMessageHandler turns into
 * error dialogs.
 */
package app.activity;

import android.net.Uri;

import app.view.FileDecodeException;
import app.view.ImageNotFoundException;
import app.view.OutOfMemoryException;
import app.view.PhotoViewException;
import app.view.SampleSizeInfo;

class LoadImageTask implements Runnable {

    final PhotoViewActivity activity;
	private final Uri uri;
	
	LoadImageTask(PhotoViewActivity activity, Uri imageUri) {
        this.activity = activity;
		this.uri = imageUri;
	}
	
	@Override
	public void run() {
		try {
			SampleSizeInfo sizeInfo = this.activity.tabView.getPhotoView().decodeBounds(this.uri);
			// A sample size of 1 at index 0 loads at once; anything larger goes out as a message
			// with what 0 carrying the size info.
			if (sizeInfo.getSampleSize(0) > 1) {
				this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(0, sizeInfo));
			} else {
				this.activity.loadRequest(sizeInfo);
			}
		} catch (ImageNotFoundException e) {
			this.activity.errorHandler.sendMessage(this.activity.errorHandler.obtainMessage(0, this.uri));
		} catch (FileDecodeException e) {
			this.activity.errorHandler.sendMessage(this.activity.errorHandler.obtainMessage(1, this.uri));
		} catch (OutOfMemoryException e) {
			this.activity.errorHandler.sendMessage(this.activity.errorHandler.obtainMessage(2, this.uri));
		} catch (PhotoViewException e) {
			// Any other PhotoViewException is reported as code 3.
			this.activity.errorHandler.sendMessage(this.activity.errorHandler.obtainMessage(3, this.uri));
		}
	}
}
