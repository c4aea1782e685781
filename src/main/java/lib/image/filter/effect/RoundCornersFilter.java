/*
 * Copies src into a cleared dst, clipped to a rounded rectangle. The corner radii are the
 * setting's fraction of half the image width and half the image height.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import lib.image.filter.BaseFilter;
import lib.image.filter.RangedIntSetting;

/**
 * Rounded Corners Filter.
 **/
class RoundCornersFilter extends BaseFilter {

	private final Paint clearPaint;
	private final Paint imagePaint;

	public RoundCornersFilter(final Context context, final String id, final String name) {
		super(context, id, name);
		
		/* add settings */
		addSetting(new RangedIntSetting(getString(R.string.corner_radius), 0, 1000, 100));
		
		/* create paint objects */
		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		clearPaint.setDither(false);
		clearPaint.setFilterBitmap(true);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		/* create paint objects */
		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);
		imagePaint.setDither(false);
		imagePaint.setFilterBitmap(true);
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
		// The 0..1000 setting divided by 1000 gives 0..1. A value of 0 keeps square corners, and 1
		// sets the radii to half the width and half the height, which makes an ellipse.
		final float radiusPercent = ((RangedIntSetting) getSetting(0)).getValue() / 1000.f;

		// get canvas
		final Canvas c = new Canvas(dst);

		// clear bitmap
		c.drawPaint(clearPaint);
		
		// generate path
		final Path path = new Path();

		// The clip path uses src's size with its origin at 0,0, so any part of a larger dst
		// outside it stays cleared.
		final int w = src.getWidth();
		final int h = src.getHeight();

		// w/2 and h/2 are integer divisions done before the float multiply. For a 301x200 image at
		// the default 0.1, the radii are 15 and 10.
		path.addRoundRect(new RectF(0, 0, w, h), radiusPercent*(w/2), radiusPercent*(h/2), Path.Direction.CW);
		
		// set clip path
		c.clipPath(path);

		// draw image
		c.drawBitmap(src, 0, 0, imagePaint);

		return null;
	}
}
