/*
 * Fills a rectangle whose border fades from color to colorTransparent over a band set by radius.
 * Drawing happens in a square whose side is the longer dimension, and that square is then scaled
 * onto width×height. The centre is a solid rect, the four edges are linear gradients and the four
 * corners are quarter-circle radial gradients. One Paint is reused across calls, and its shader is
 * replaced for each piece.
 */
package lib.image.filter;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws round rect
 *
 */
public class RoundRectDrawer {

	private Paint	paint;

	public RoundRectDrawer() {
		paint = new Paint();
		paint.setAntiAlias(false);
		paint.setDither(false);
		paint.setFilterBitmap(true);
	}

	public void drawRoundRect(Canvas canvas, int x, int y, int width, int height, float radius, int color, int colorTransparent) {
		// radius is a fraction of half the longer side, clamped to 0..1; at 0 nothing is drawn.
		radius = Math.min(Math.max(radius, 0), 1);

		if(radius <= 0) {
			return;
		}

		float scaleX;
		float scaleY;
		int bounds;
		float boundsOffset;

		// The longer side becomes the square's side. For width 200 and height 100 this gives
		// scaleX 1, scaleY 0.5, bounds 200 and boundsOffset 100.
		if(width > height) {
			scaleX = 1;
			scaleY = (float) height / (float) (width);

			bounds = width;
			boundsOffset = width / 2;
		} else {
			scaleX = (float) width / (float) (height);
			scaleY = 1;

			bounds = height;
			boundsOffset = height / 2;
		}

		// Band width in square coordinates: boundsOffset 100 with radius 0.25 gives 25. A small
		// radius can truncate to 0, and then nothing is drawn.
		int radiusInPix = (int) (boundsOffset * radius);

		if(radiusInPix > 0) {
			// save and restore keep the translate and scale from affecting later drawing on the
			// caller's canvas.
			canvas.save();
			canvas.translate(x, y);
			canvas.scale(scaleX, scaleY);

			// Solid
			paint.setShader(null);
			// setColor also sets the paint alpha from color. The setAlpha(0xFF) below puts it back
			// to opaque, so that alpha does not further dim the gradient shaders.
			paint.setColor(color);
			canvas.drawRect(radiusInPix, radiusInPix, bounds - radiusInPix, bounds - radiusInPix, paint);

			// Gradient frame
			paint.setAlpha(0xFF);

			// Each edge gradient runs from colorTransparent at the outer edge to color at the
			// inner edge of the band; CLAMP holds the end colors outside that span.
			paint.setShader(new LinearGradient(0, 0, 0, radiusInPix, colorTransparent, color, Shader.TileMode.CLAMP));
			canvas.drawRect(radiusInPix, 0, bounds - radiusInPix, radiusInPix, paint);

			paint.setShader(new LinearGradient(0, bounds, 0, bounds - radiusInPix, colorTransparent, color, Shader.TileMode.CLAMP));
			canvas.drawRect(radiusInPix, bounds - radiusInPix, bounds - radiusInPix, bounds, paint);

			paint.setShader(new LinearGradient(0, 0, radiusInPix, 0, colorTransparent, color, Shader.TileMode.CLAMP));
			canvas.drawRect(0, radiusInPix, radiusInPix, bounds - radiusInPix, paint);

			paint.setShader(new LinearGradient(bounds, 0, bounds - radiusInPix, 0, colorTransparent, color, Shader.TileMode.CLAMP));
			canvas.drawRect(bounds - radiusInPix, radiusInPix, bounds, bounds - radiusInPix, paint);

			// Gradient corners
			paint.setShader(new RadialGradient(radiusInPix, radiusInPix, radiusInPix, color, colorTransparent, Shader.TileMode.CLAMP));
			// The oval is centred on the inner corner point with half-size 2×radiusInPix, so the
			// 90° wedge reaches past the corner square's far corner at about 1.41×radiusInPix.
			// Beyond radiusInPix the clamped radial shader gives colorTransparent. Angles run
			// clockwise from 3 o'clock, so 180–270 is the top-left corner, 90–180 bottom-left,
			// 270–360 top-right and 0–90 bottom-right.
			canvas.drawArc(new RectF(-radiusInPix, -radiusInPix, radiusInPix * 3, radiusInPix * 3), 180, 90, true, paint);

			paint.setShader(new RadialGradient(radiusInPix, bounds - radiusInPix, radiusInPix, color, colorTransparent, Shader.TileMode.CLAMP));
			canvas.drawArc(new RectF(-radiusInPix, bounds - radiusInPix * 3, radiusInPix * 3, bounds + radiusInPix), 90, 90, true, paint);

			paint.setShader(new RadialGradient(bounds - radiusInPix, radiusInPix, radiusInPix, color, colorTransparent, Shader.TileMode.CLAMP));
			canvas.drawArc(new RectF(bounds - radiusInPix * 3, -radiusInPix, bounds + radiusInPix, radiusInPix * 3), 270, 90, true, paint);

			paint.setShader(new RadialGradient(bounds - radiusInPix, bounds - radiusInPix, radiusInPix, color, colorTransparent, Shader.TileMode.CLAMP));
			canvas.drawArc(new RectF(bounds - radiusInPix * 3, bounds - radiusInPix * 3, bounds + radiusInPix, bounds + radiusInPix), 0, 90, true, paint);

			canvas.restore();
		}
		return;
	}

}
