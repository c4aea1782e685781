/*
 * Runs the native sketch effect from src into dst, using the pixel neighborhood given by the
 * single setting.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.RangedIntSetting;
import lib.image.filter.jni.LNativeFilter;

/**
 * Sketch Filter.
 **/
class SketchFilter extends ColorMatrixFilter {

	public SketchFilter(final Context context, final String id, final String name) {
		super(context, id, name);
		
		/* add settings */
		final RangedIntSetting setting = new RangedIntSetting(getString(R.string.primary_setting), 1, 50, 1);
		setting.setFormatter(new SketchLabelFormatter(this));
		addSetting(setting);
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
		// The 1..50 setting is passed as it is. SketchLabelFormatter shows the same number with a
		// px suffix.
		final int pixelNeighbors = ((RangedIntSetting) getSetting(0)).getValue();
		
		LNativeFilter.applySketch(src, dst, pixelNeighbors);

		return null;
	}

	@Override
	public boolean isFullResolution() {
		return true;
	}
}
