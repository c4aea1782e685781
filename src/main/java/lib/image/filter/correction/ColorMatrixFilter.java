/*
 * Base for filters that recolor through a 4×5 ColorMatrix. applyColorMatrix clears dst to
 * transparent, draws src at the origin through a ColorMatrixColorFilter and logs the elapsed
 * milliseconds. The Paint and ColorMatrix are fields reused by every call, so calls on one
 * instance share them.
 */
package lib.image.filter.correction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import lib.image.filter.BaseFilter;
import lib.log.Logger;

abstract class ColorMatrixFilter extends BaseFilter {

	private final Paint			paint;
	private final ColorMatrix	colorMatrix;

	public ColorMatrixFilter(Context context, String key, String name) {
		super(context, key, name);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);

		colorMatrix = new ColorMatrix();
	}

	/**
	 * Draws src into dst through the given color matrix
	 * 
	 * @param src
	 * @param dst
	 * @param matrix
	 */
	protected void applyColorMatrix(Bitmap src, Bitmap dst, float[] matrix) {
		long before = System.currentTimeMillis();

		// matrix is read as the ColorMatrix's 20 values, in row-major 4×5 order.
		colorMatrix.set(matrix);
		Canvas canvas = new Canvas(dst);
		// This CLEAR pass, with no color filter, wipes dst so that any area src does not cover
		// ends up fully transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setColorFilter(null);
		canvas.drawPaint(paint);

		// SRC mode replaces dst pixels, alpha included, instead of blending them. A src larger
		// than dst is clipped at its right and bottom.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, 0, 0, paint);

		long after = System.currentTimeMillis();
		Logger.debug(getClass(), "applyColorFilter: processing time=" + (after - before) + "ms");
	}


}
