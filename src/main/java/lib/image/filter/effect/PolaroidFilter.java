/*
 * Tints the image with a fixed color matrix drawn through applyColorMatrix. It has no settings.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Polaroid Filter.
 **/
class PolaroidFilter extends ColorMatrixFilter {

	public PolaroidFilter(final Context context, final String id, final String name) {
		super(context, id, name);
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
	    // The rows give the R, G, B and A outputs. Each color row takes its own channel at about
	    // 1.4 to 1.5 times, minus small parts of the other two, plus an offset in 0..255 units.
	    // Alpha is unchanged.
	    final float[] array = new float[] {
	    	1.438f, -0.122f, -0.016f,  0, -7.6499996f,
	        -0.062f,  1.378f, -0.016f,  0, 12.75f,
			-0.062f, -0.122f,  1.483f,  0, -5.10f,
			0,        0,        0,      1,  0,
	    };

		applyColorMatrix(src, dst, array);

		return null;
	}
	
	@Override
	public boolean isFullResolution() {
		return true;
	}
}
