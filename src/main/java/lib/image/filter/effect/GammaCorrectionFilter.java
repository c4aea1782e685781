/*
 * Applies gamma correction. It fills three 256-entry lookup tables from the setting and hands them
 * to the native per-channel color replacement, which maps each pixel's R, G and B through them.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.RangedIntSetting;
import lib.image.filter.jni.LNativeFilter;

/**
 * Gamma Correction Filter.
 **/
class GammaCorrectionFilter extends BaseFilter {

	final int tableSize = 256;
	final double maxValue = 255d;
	final int maxIndex = tableSize - 1;
	final double gamma = 1.0;
	private int[] redTable = new int[tableSize];
	private int[] greenTable = new int[tableSize];
	private int[] blueTable = new int[tableSize];

	public GammaCorrectionFilter(final Context context, final String id, final String name) {
		super(context, id, name);
		
		/* add settings */
		addSetting(new RangedIntSetting(getString(R.string.primary_setting), 500, 3000, 1000));
	}
	
	/**
	 * Each level i maps to 255*(i/255)^(1/v), rounded by adding 0.5 and capped at 255. For v=2,
	 * level 64 gives 255*sqrt(0.251), about 127.75, which becomes 128.
	 */
	private void buildGammaTables(final float v) {
		for (int i=0; i<tableSize; ++i) {
			redTable  [i] = Math.min(maxIndex, (int) ((maxValue * Math.pow(i / maxValue, 1. / v)) + 0.5));
			greenTable[i] = Math.min(maxIndex, (int) ((maxValue * Math.pow(i / maxValue, 1. / v)) + 0.5));
			blueTable [i] = Math.min(maxIndex, (int) ((maxValue * Math.pow(i / maxValue, 1. / v)) + 0.5));
		}
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
		// The 500..3000 setting divided by 1000 gives gamma 0.5..3.0. The tables are rebuilt on
		// every apply, so they always match the current setting.
		final float value = ((RangedIntSetting) getSetting(0)).getValue() / 1000.f;

		buildGammaTables(value);
		LNativeFilter.applyColorReplacement(src, dst, redTable, greenTable, blueTable);

		return null;
	}
	
	@Override
	public boolean isFullResolution() {
		return true;
	}
}
