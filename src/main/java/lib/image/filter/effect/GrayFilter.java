/*
 * Turns the image gray with one fixed color matrix handed to ColorMatrixFilter.applyColorMatrix.
 * apply ignores the preview flag and returns null as its Rect.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Gray Filter.
 **/
class GrayFilter extends ColorMatrixFilter {

	public GrayFilter(final Context context, final String id, final String name) {
		super(context, id, name);
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
	    // All three color rows use the same luma weights, so R, G and B come out equal. Alpha is unchanged.
	    final float[] array = new float[] {
			0.3f, 0.59f, 0.11f, 0, 0,
			0.3f, 0.59f, 0.11f, 0, 0,
			0.3f, 0.59f, 0.11f, 0, 0,
			0, 0, 0, 1, 0,
	    };

		// The weights sum to 1.0, so white stays 255 and black stays 0.
		applyColorMatrix(src, dst, array);

		return null;
	}
	
	@Override
	public boolean isFullResolution() {
		return true;
	}
}
