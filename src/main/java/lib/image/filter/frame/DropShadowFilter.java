/*
 * Draws the picture on a white backdrop with a blurred gray shadow offset down and to the right.
 * The shadow is a flat silhouette of the source drawn through a color matrix. The whole result is
 * then blurred in place by the native applyStackBlur, and the sharp picture is drawn on top. The
 * steps must run in this order, or the blur would soften the picture as well. The only setting, 0
 * to 1000 (default 500), scales the shadow's offset and blur.
 */
package lib.image.filter.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.RangedIntSetting;
import lib.image.filter.jni.LNativeFilter;

/**
 * 圖片 - DropShadow
 *
 */
class DropShadowFilter extends BaseFilter
{
    private final Paint paint;

    public DropShadowFilter(final Context context, final String referenceKey, final String name)
    {
        super(context, referenceKey, name);
        final RangedIntSetting range = new RangedIntSetting(this.getString(R.string.f_radius), 0, 1000, 500);
        this.addSetting(range);

        // init paint settings
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(false);
        this.paint.setFilterBitmap(true);
    }

    @Override
    public Rect apply(final Bitmap source, final Bitmap result, final boolean preview)
    {

        final int frameRange = ((RangedIntSetting) this.getSetting(0)).getValue();

        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        final int resultWidth = result.getWidth();
        final int resultHeight = result.getHeight();
        // For example, a 1200x800 source gets 800 / 20 = 40 px of room on each side, and small
        // sources get at least 8.
        final int border = Math.max(8, Math.min(sourceWidth, sourceHeight) / 20);
        final int contentWidth = sourceWidth + (border * 2);
        final int contentHeight = sourceHeight + (border * 2);
        final float ratio = Math.min((float) resultWidth / (float) contentWidth, (float) resultHeight / (float) contentHeight);
        final int finalWidth = Math.max((int) (ratio * contentWidth), 1);
        final int finalHeight = Math.max((int) (ratio * contentHeight), 1);
        final int offsetX = (resultWidth - finalWidth) / 2;
        final int offsetY = (resultHeight - finalHeight) / 2;
        // The offset is in source units. For example, border 40 at 500 gives 0.8 * 40 * 0.5 = 16,
        // which gives blur radius 16. At 0 both are 0, and the radius is capped at 20.
        final float padShadowOffset = 0.80f * ((float) border * frameRange / 1000.0f);
        final int blurRadius = Math.min((int) (padShadowOffset), 20);

        final Canvas canvas = new Canvas(result);
        canvas.translate(offsetX, offsetY);

        // pad for shadow
        this.paint.setColor(Color.WHITE);
        // No clip is set, so drawPaint fills the whole bitmap white, margins included. That is why
        // no clearing step is needed.
        canvas.drawPaint(this.paint);

        canvas.scale(ratio, ratio, 0, 0);

        // In this 4x5 color matrix, each color channel becomes 255 - 0.8 * alpha and alpha becomes
        // 255. Opaque source pixels turn gray (255 - 204 = 51), and transparent ones stay white.
        final float[] mat = new float[] {
                0, 0, 0, -0.8f, 255, 0, 0, 0, -0.8f, 255, 0, 0, 0,
                -0.8f, 255, 0, 0, 0, 0, 255
        };
        this.paint.setColorFilter(new ColorMatrixColorFilter(mat));
        canvas.drawBitmap(source, padShadowOffset + border, padShadowOffset + border, this.paint);
        this.paint.setColorFilter(null);

        // The same bitmap is both input and output, and the canvas stays bound to it. The radius
        // is used in result pixels as computed, without being multiplied by ratio.
        LNativeFilter.applyStackBlur(result, result, blurRadius);
        // The color filter was removed above, so the picture keeps its own colors. It covers the
        // shadow except where the offset sticks out.
        canvas.drawBitmap(source, border, border, this.paint);

        return null;
    }

}
