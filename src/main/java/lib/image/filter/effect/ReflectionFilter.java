package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import lib.image.filter.PercentFormatter;
import lib.image.filter.RangedIntSetting;

/**
 * Reflection Filter.
 **/
class ReflectionFilter extends ColorMatrixFilter {

	private final Paint clearPaint;
	private final Paint drawPaint;
	private final Paint maskPaint;

	public ReflectionFilter(final Context context, final String id, final String name) {
		super(context, id, name);
		
		/* add settings */
		final RangedIntSetting setting = new RangedIntSetting(getString(R.string.primary_setting), 500, 5000, 2500);
		// The value is in hundredths of a percent of dst height. The default 2500 means 25%.
		setting.setFormatter(new PercentFormatter(10000));
		addSetting(setting);
		
		/* initialize paint objects */
		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		clearPaint.setDither(false);
		clearPaint.setFilterBitmap(true);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		/* initialize paint objects */
		drawPaint = new Paint();
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(false);
		drawPaint.setFilterBitmap(true);

		/* initialize paint objects */
		maskPaint = new Paint();
		maskPaint.setAntiAlias(false);
		maskPaint.setDither(false);
		maskPaint.setFilterBitmap(true);
		maskPaint.setShader(null);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
		final int percent = ((RangedIntSetting) getSetting(0)).getValue();
		
		final int srcW = src.getWidth();
		final int srcH = src.getHeight();

		final int dstW = dst.getWidth();
		final int dstH = dst.getHeight();
		
		// For example, 2500 on a 1000 px tall dst gives a 250 px reflection.
		final int spread = percent * dstH / 10000;
		
		// The extra row leaves room for the one-pixel gap between image and reflection.
		final int imageH = srcH + 1;
		final int reflectionH = spread;

		final int totalH = imageH + reflectionH;

		// Image plus reflection are fitted inside dst keeping aspect ratio, then centered. w and h
		// never drop below 1.
		final float scale = Math.min((float) dstW / srcW, (float) dstH / totalH);
		final int w = Math.max((int) (scale * srcW), 1);
		final int h = Math.max((int) (scale * totalH), 1);
		final int x = (dstW - w) / 2;
		final int y = (dstH - h) / 2;

		final Canvas c = new Canvas(dst);

		// clear bitmap
		c.drawPaint(clearPaint);
		
		// move to new position
		c.translate(x, y);

		// draw copy image
		c.save();
		c.scale(scale, scale, 0.f, 0.f);
		c.drawBitmap(src, 0, 0, drawPaint);
		c.restore();

		// draw reflected image
		c.scale(scale, -scale, 0.f, 0.f);
		// After the mirror scale, this shift puts source row srcH one device pixel below the drawn
		// image. The 1 / scale is that pixel in scaled units.
		c.translate(0, -2 * srcH - (1 / scale));
		c.drawBitmap(src, 0, 0, drawPaint);

		// apply the gradient mask
		final Shader gradient = new LinearGradient(0, srcH, 0, srcH-spread, 0x80FFFFFF, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		// In mirrored source units, alpha fades from 0x80 at row srcH, next to the image, to 0 at
		// srcH - spread.
		maskPaint.setShader(gradient);

		// DST_IN keeps dst scaled by the mask's alpha. The rectangle covers the whole mirrored
		// image, so the rows beyond the spread, where the clamped gradient is transparent, are
		// cleared.
		c.drawRect(0, 0, srcW, srcH, maskPaint);
		
		// Reports the area that holds the image and its reflection. The rest of dst stays cleared.
		return new Rect(x, y, x+w, y+h);
    }
}
