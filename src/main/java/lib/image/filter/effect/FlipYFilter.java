/*
 * Mirrors the image top to bottom through the native flip routine. It has no settings, draws from
 * src into dst and returns null from apply.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.jni.LNativeFilter;

/**
 * Flips the image vertically (mirror on the horizontal axis).
 **/
class FlipYFilter extends BaseFilter {

	public FlipYFilter(final Context context, final String id, final String name) {
		super(context, id, name);
	}

    @Override
    public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
    	LNativeFilter.applyFlipY(src, dst);
    	return null;
    }
}
