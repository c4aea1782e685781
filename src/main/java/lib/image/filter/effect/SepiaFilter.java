/*
 * Tints the image brown with one fixed matrix passed to ColorMatrixFilter.applyColorMatrix. It
 * ignores the preview flag and returns null as its Rect.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Sepia Filter.
 **/
class SepiaFilter extends ColorMatrixFilter {

	public SepiaFilter(final Context context, final String id, final String name) {
		super(context, id, name);
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
	    // Each channel is a fixed weighted sum of R, G and B, giving a brown tone. Alpha is unchanged.
	    final float[] array = new float[] {
			0.393f, 0.769f, 0.189f, 0, 0,
			0.349f, 0.686f, 0.168f, 0, 0,
			0.272f, 0.534f, 0.131f, 0, 0,
			0, 0, 0, 1, 0,
	    };

		// For example, white maps to about (345, 307, 239) before any clamping, with blue the only
		// channel below 255.
		applyColorMatrix(src, dst, array);

		return null;
	}
	
	@Override
	public boolean isFullResolution() {
		return true;
	}
}
