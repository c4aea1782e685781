/*
 * Swaps two channels with one fixed permutation matrix passed to
 * ColorMatrixFilter.applyColorMatrix, returning null as its Rect.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Swap Filter: exchanges the red and blue channels.
 **/
class SwapFilter extends ColorMatrixFilter {

	public SwapFilter(final Context context, final String id, final String name) {
		super(context, id, name);
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
	    // R takes B and B takes R; G stays. Alpha is unchanged.
	    final float[] array = new float[] {
			0, 0, 1, 0, 0,
			0, 1, 0, 0, 0,
			1, 0, 0, 0, 0,
			0, 0, 0, 1, 0,
	    };

		// For example, (200, 50, 10) becomes (10, 50, 200); applying it twice restores the image.
		applyColorMatrix(src, dst, array);

		return null;
	}
	
	@Override
	public boolean isFullResolution() {
		return true;
	}
}
