/*
 * Places the input image inside a padded box and shades the box edges with a fading band. The
 * padding is a share of the input's shorter side set by one strength setting. The padded box is
 * scaled uniformly to fit the output and centred, and four edge gradients are drawn in output
 * pixels. The canvas is then scaled so the input bitmap can be drawn in its own coordinates,
 * offset by the padding. apply() returns the output rectangle the box covers.
 */
package lib.image.filter.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import lib.image.filter.BaseFilter;
import lib.image.filter.PercentFormatter;
import lib.image.filter.RangedIntSetting;

class InnerGlowFilter extends BaseFilter
{
	private final Paint clearPaint, gradientPaint;

	public InnerGlowFilter(Context context, String key, String name)
	{
		super(context, key, name);

		// Strength runs from 50 to 1000 and becomes padding in units of 1/10000 of the shorter
		// side.
		RangedIntSetting glowSetting = new RangedIntSetting(getString(R.string.filter_p_strength), 50, 1000, 200);
		glowSetting.setFormatter(new PercentFormatter(10000));
		addSetting(glowSetting);

		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		clearPaint.setDither(false);
		clearPaint.setFilterBitmap(true);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		gradientPaint = new Paint();
		gradientPaint.setAntiAlias(true);
		gradientPaint.setDither(false);
		gradientPaint.setFilterBitmap(true);
	}

	@Override
	public Rect apply(Bitmap inBitmap, Bitmap output, boolean preview)
	{
		final int strength = ((RangedIntSetting)getSetting(0)).getValue();

		final int iw = inBitmap.getWidth(), ih = inBitmap.getHeight();

		int w = output.getWidth();
		int h = output.getHeight();

		// For example, strength 200 on a 1000x800 input gives 200*800/10000 = 16 px of padding per
		// side.
		final int padding = (strength * Math.min(iw, ih) / 10000);

		int ow = iw + 2 * padding;
		int oh = ih + 2 * padding;

		// Make sure the input rect fits into the output rect after scaling.
		// Use the smaller scaling factor for both so that aspect ratio is preserved.
		float scale = Math.min((float)w/ow, (float)h/oh);

		// With a 1032x832 padded box and a 516x600 output, scale = min(0.5, 0.72) = 0.5, which
		// gives 516x416.
		ow = (int)(ow * scale);
		oh = (int)(oh * scale);

		// Center via translating.
		final int tx = (w - ow)/2;
		// In that example ty = (600-416)/2 = 92, and tx is 0.
		final int ty = (h - oh)/2;
		w = ow;
		h = oh;

		Canvas canvas = new Canvas(output);
		canvas.drawPaint(clearPaint);
		// The translate comes before the scale, so tx and ty stay in output pixels.
		canvas.translate(tx, ty);
		canvas.clipRect(0, 0, w, h);
		{
			Paint paint = gradientPaint;
			// The band width is the padding converted to output pixels, 8 px in the example.
			float brush = scale * padding;
			float halfBrush;

			int black = 0x80000000;
			// Both ends are half-transparent, so the bands darken or lighten the pixels under them
			// rather than cover them.
			int white = 0x80ffffff;

			// top
			halfBrush = brush/2;
			// MIRROR runs from black at the edge to white at half the band and back to black at
			// its inner side.
			paint.setShader(new LinearGradient(0, 0, 0, halfBrush, black, white, Shader.TileMode.MIRROR));
			canvas.drawRect(0, 0, w, brush, paint);

			// bottom
			halfBrush = brush/2;
			// The bottom and right bands start their gradients at the far edge, so each band still
			// fades inward from the border.
			paint.setShader(new LinearGradient(0, h, 0, h - halfBrush, black, white, Shader.TileMode.MIRROR));
			canvas.drawRect(0, h - brush, w, h, paint);

			// left
			halfBrush = brush/2;
			paint.setShader(new LinearGradient(0, 0, halfBrush, 0, black, white, Shader.TileMode.MIRROR));
			canvas.drawRect(0, 0, brush, h, paint);

			// right
			halfBrush = brush/2;
			paint.setShader(new LinearGradient(w, 0, w - halfBrush, 0, black, white, Shader.TileMode.MIRROR));
			canvas.drawRect(w - brush, 0, w, h, paint);
		}

		// From here on, drawing uses input coordinates, so the input is offset by padding and then
		// shrunk by scale.
		canvas.scale(scale, scale, 0, 0);

		// Removes the last edge gradient from the shared paint before it draws the bitmap.
		gradientPaint.setShader(null);
		// This is in input coordinates after the scale, so the input lands just inside the bands.
		canvas.drawBitmap(inBitmap, padding, padding, gradientPaint);
		return new Rect(tx, ty, tx + w, ty + h);
	}
}
