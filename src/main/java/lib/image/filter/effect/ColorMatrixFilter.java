package lib.image.filter.effect;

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

/**
 * Base class for filters that draw the source image through a color matrix.
 **/
abstract class ColorMatrixFilter extends BaseFilter {

	/**
	 * One Paint serves both the clear and the draw. Its transfer mode and color filter are
	 * therefore set again before each step.
	 */
	private final Paint paint;
	private final ColorMatrix colorMatrix;

	public ColorMatrixFilter(final Context context, final String id, final String name) {
		super(context, id, name);

		/* initialize objects required to apply filters */
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);

		colorMatrix = new ColorMatrix();
	}

	/**
	 * matrix holds 20 floats as the 4x5 row-major layout ColorMatrix takes: R, G, B and A rows,
	 * with the fifth column an offset in 0..255 units.
	 */
	protected void applyColorMatrix(final Bitmap src, final Bitmap dst, final float[] matrix) {
		final long t0 = System.currentTimeMillis();

		colorMatrix.set(matrix);

		/* draw the filter result to the output bitmap */
		final Canvas c = new Canvas(dst);

		/* clear bitmap */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// CLEAR zeroes every dst pixel, alpha included, so areas src does not cover end up
		// transparent.
		paint.setColorFilter(null);
		c.drawPaint(paint);

		/* set the color matrix */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// SRC replaces dst pixels rather than blending, so the alpha written is the one the matrix
		// outputs.
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

		/* draw copy */
		c.drawBitmap(src, 0, 0, paint);

		final long t1 = System.currentTimeMillis();
		Logger.debug(getClass(), "applyColorFilter: processing time=" + (t1-t0) + "ms");

	}
}
