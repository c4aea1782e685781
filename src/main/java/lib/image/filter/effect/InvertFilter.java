/*
 * Inverts colors with one fixed matrix passed to ColorMatrixFilter.applyColorMatrix, ignoring the
 * preview flag and returning null as its Rect.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Invert Filter.
 **/
class InvertFilter extends ColorMatrixFilter {

	public InvertFilter(final Context context, final String id, final String name) {
		super(context, id, name);
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
	    // Each color channel c becomes 255 - c. Alpha is unchanged.
	    final float[] array = new float[] {
			-1,  0,  0, 0, 255,
			 0, -1,  0, 0, 255,
			 0,  0, -1, 0, 255,
			 0,  0,  0, 1, 0,
	    };

		// For example, the pixel (10, 200, 255) becomes (245, 55, 0).
		applyColorMatrix(src, dst, array);

		return null;
	}
	
	@Override
	public boolean isFullResolution() {
		return true;
	}
}
