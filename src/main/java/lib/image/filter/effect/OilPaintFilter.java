/*
 * Runs the native oil paint effect and logs how long it took. It picks the smoothing factor and
 * max value from preview mode and image size rather than from a user setting.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.log.Logger;
import lib.image.filter.jni.LNativeFilter;

/**
 * Oil Paint Filter.
 **/
class OilPaintFilter extends ColorMatrixFilter {

	public OilPaintFilter(final Context context, final String id, final String name) {
		super(context, id, name);
	}
	
	@Override
    public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {

		int smoothFactor;
		int maxVal;

		// The larger side decides the parameters. Preview uses 1 and 10, sizes up to 1024 px use 2
		// and 20, and larger images use 3 and 20; for example, 2000x1500 gets 3 and 20.
		final int maxSize = Math.max(src.getWidth(), src.getHeight());
		if (preview) {
			smoothFactor = 1;
			maxVal = 10;
			
		} else if (maxSize <= 1024) {
			smoothFactor = 2;
			maxVal = 20;
			
		} else {
			smoothFactor = 3;
			maxVal = 20;
		}
        final long t0 = System.currentTimeMillis();
        LNativeFilter.applyOilPaint(src, dst, smoothFactor, maxVal);
        final long t1 = System.currentTimeMillis();
    	Logger.debug(getClass(), "applyFilter: processing time=" + (t1-t0) + "ms");
        return null;
    }

	@Override
	public boolean isFullResolution() {
		return true;
	}
}
