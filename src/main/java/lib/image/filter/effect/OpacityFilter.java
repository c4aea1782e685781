/*
 * Draws src into dst with one uniform alpha taken from the 0..255 setting. Two paints are kept:
 * one fixed to CLEAR for wiping dst, and one whose alpha is updated on each apply.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import lib.image.filter.RangedIntSetting;

/**
 * Opacity Filter.
 **/
class OpacityFilter extends ColorMatrixFilter {

	private final Paint clearPaint;
	private final Paint paint;

	public OpacityFilter(final Context context, final String id, final String name) {
		super(context, id, name);
		
		/* add settings */
		addSetting(new RangedIntSetting(getString(R.string.primary_setting), 0, 255, 128));
		
		/* initialize paint objects */
		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		clearPaint.setDither(false);
		clearPaint.setFilterBitmap(true);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		/* initialize paint objects */
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
		// An alpha of 255 copies src fully opaque, and 0 draws nothing, so dst stays transparent.
		// The default of 128 draws at about half opacity.
		int alpha = ((RangedIntSetting) getSetting(0)).getValue();

		// dst is wiped first because a draw with reduced alpha blends with whatever dst already
		// holds.
		final Canvas c = new Canvas(dst);

		/* clear bitmap */
		c.drawPaint(clearPaint);

		/* set alpha value */
		paint.setAlpha(alpha);

		/* draw copy */
		c.drawBitmap(src, 0, 0, paint);

		return null;
	}

	@Override
	public boolean isFullResolution() {
		return true;
	}

	@Override
	public boolean hasOverlay() {
		return true;
	}
}
