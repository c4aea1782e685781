/*
 * Draws a solid border of the frame color around the picture, scales the whole to fit result,
 * centers it and leaves the rest of result transparent. The border width comes from the first
 * setting, in ten-thousandths of the source's shorter side, from 0 to 50% (default 10%). The
 * returned rectangle marks where the framed picture landed.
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
import lib.image.filter.PercentFormatter;
import lib.image.filter.RangedIntSetting;

/**
 * 圖片 - ColorFill
 *
 */
class ColorFillFilter extends BaseFilter
{
    private final Paint clearPaint;
    private final Paint fillPaint;

    public ColorFillFilter(final Context context, final String referenceKey, final String name)
    {
        super(context, referenceKey, name);
        final RangedIntSetting range = new RangedIntSetting(this.getString(R.string.f_border), 0, 5000, 1000);
        range.setFormatter(new PercentFormatter(10000));
        this.addSetting(range);

        this.addSetting(new IntSetting(this.getString(R.string.f_color), Color.WHITE));

        // init clearPaint settings
        this.clearPaint = new Paint();
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setDither(false);
        this.clearPaint.setFilterBitmap(true);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // init paint settings
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(false);
        this.fillPaint.setFilterBitmap(true);
    }

    @Override
    public Rect apply(final Bitmap source, final Bitmap result, final boolean preview)
    {

        final int frameRange = ((RangedIntSetting) this.getSetting(0)).getValue();
        final int frameColor = ((IntSetting) this.getSetting(1)).getValue();

        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        final int resultWidth = result.getWidth();
        final int resultHeight = result.getHeight();
        // For example, a 1200x800 source at 1000 gets 1000 * 800 / 10000 = 80 px per side. At 0
        // the picture is only scaled and centered.
        final int border = frameRange * Math.min(sourceWidth, sourceHeight) / 10000;
        final int contentWidth = sourceWidth + (border * 2);
        final int contentHeight = sourceHeight + (border * 2);
        // The smaller factor makes the picture plus border fit both ways, and it may also enlarge.
        // The minimum of 1 below keeps the frame at least one pixel even for tiny results.
        final float ratio = Math.min((float) resultWidth / (float) contentWidth, (float) resultHeight / (float) contentHeight);
        final int finalWidth = Math.max((int) (ratio * contentWidth), 1);
        final int finalHeight = Math.max((int) (ratio * contentHeight), 1);
        // Integer halving gives an odd spare pixel to the right or bottom margin.
        final int offsetX = (resultWidth - finalWidth) / 2;
        final int offsetY = (resultHeight - finalHeight) / 2;

        final Canvas canvas = new Canvas(result);
        // Clearing first means the margins outside the centered frame end up transparent rather
        // than keeping old pixels.
        canvas.drawPaint(this.clearPaint);
        canvas.translate(offsetX, offsetY);
        // The clip limits the color fill to the frame's rectangle. Without it, drawPaint would
        // color the whole result.
        canvas.clipRect(0, 0, finalWidth, finalHeight);
        this.fillPaint.setColor(frameColor);
        canvas.drawPaint(this.fillPaint);
        // After this scale, border and bitmap coordinates are in source pixels.
        canvas.scale(ratio, ratio, 0, 0);
        // The picture is drawn opaque, whatever the frame color's alpha.
        this.fillPaint.setAlpha(255);
        canvas.drawBitmap(source, border, border, this.fillPaint);

        return new Rect(offsetX, offsetY, offsetX + finalWidth, offsetY + finalHeight);
    }
}
