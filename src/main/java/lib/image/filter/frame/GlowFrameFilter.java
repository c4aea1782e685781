/*
 * Draws a frame over a copy of the input image. The constructor registers a strength setting and a
 * colour setting, and apply() reads them back by position, so the order of addSetting calls
 * matters. Each apply() clears the output, copies the input to its top-left corner unscaled, and
 * hands the whole output area to RoundRectDrawer. It passes a radius fraction and two colours
 * built from the chosen colour.
 */
package lib.image.filter.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.IntSetting;
import lib.image.filter.RangedIntSetting;
import lib.image.filter.RoundRectDrawer;

class GlowFrameFilter extends BaseFilter
{
	private final Paint clearPaint, bitmapPaint;
	private final RoundRectDrawer roundRectDrawer;

	public GlowFrameFilter(Context context, String key, String name)
	{
		super(context, key, name);

		// Index 0: strength from 0 to 1000, default 200; apply() divides it by 1000.
		addSetting(new RangedIntSetting(getString(R.string.filter_p_strength), 0, 1000, 200));
		// Index 1: the frame colour, default opaque black.
		addSetting(new IntSetting(getString(R.string.filter_p_color), Color.BLACK));

		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		clearPaint.setDither(false);
		clearPaint.setFilterBitmap(true);
		// CLEAR wipes every pixel to transparent, so leftovers from an earlier run never show
		// through.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(false);
		bitmapPaint.setFilterBitmap(true);

		roundRectDrawer = new RoundRectDrawer();
	}

	@Override
	public Rect apply(Bitmap inBitmap, Bitmap output, boolean preview)
	{

		final int strength = ((RangedIntSetting)getSetting(0)).getValue();
		final int color = ((IntSetting)getSetting(1)).getValue();

		final int iw = inBitmap.getWidth(), ih = inBitmap.getHeight();
		final int ow = output.getWidth(), oh = output.getHeight();

		// Maps the 0..1000 strength to a 0..1 fraction; the default 200 gives 0.2.
		final float radius = strength/1000f;

		Canvas canvas = new Canvas(output);
		canvas.drawPaint(clearPaint);
		canvas.drawBitmap(inBitmap, 0f, 0f, bitmapPaint);
		// The first colour keeps the RGB of the setting but zeroes its alpha, and the second
		// forces alpha to opaque; 0x80336699 gives 0x00336699 and 0xFF336699.
		roundRectDrawer.drawRoundRect(canvas, 0, 0, ow, oh, radius, color & 0xffffff, 0xff000000 | color & 0xffffff);
		return null;
	}
}
