/*
 * Breaks the image into square blocks through native pixelation, with the block size taken from
 * the setting. When the size is zero it copies src instead.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import lib.image.filter.RangedIntSetting;
import lib.image.filter.jni.LNativeFilter;

/**
 * Pixelate Filter.
 **/
class PixelateFilter extends ColorMatrixFilter {

	private final Paint paint;

	public PixelateFilter(final Context context, final String id, final String name) {
		super(context, id, name);
		
		/* add settings */
		final RangedIntSetting setting = new RangedIntSetting(getString(R.string.primary_setting), 0, 25, 4);
		setting.setFormatter(new PixelateLabelFormatter(this));
		addSetting(setting);
		
		/* initialize paint objects */
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);
	}
	
	@Override
    public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
	
		int block = ((RangedIntSetting) getSetting(0)).getValue();
		// The 0..25 setting is doubled into an even block size of 0..50 px, matching the px label
		// from PixelateLabelFormatter. The default of 4 gives 8 px.
		block *= 2;
		
		if (preview) {
			// Preview always uses a 4 px block, whatever the setting.
			block = 4;
		}
	
		// Outside preview, only a setting of 0 reaches this branch, and src is then drawn into dst
		// unchanged.
		if (block <= 0) {
			final Canvas c = new Canvas(dst);
			c.drawBitmap(src, 0, 0, paint);
		} else {
			LNativeFilter.applyPixelate(src, dst, block);
		}
	
		return null;
	}

	@Override
	public boolean isFullResolution() {
		return true;
	}
}
