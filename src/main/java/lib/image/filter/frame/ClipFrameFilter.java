/*
 * Mounts the picture on a mat of the frame color and covers two opposite corners of the picture,
 * top-right and bottom-left, with triangles of that color, each edged along its long side by a
 * translucent dark line. The mat is a tenth of the source's shorter side, never under 8 px. Mat
 * and picture are scaled together to fit result and centered, and the rest of result is cleared.
 * The first setting sizes the triangles in ten-thousandths of the shorter side of the fitted
 * frame, from 5% to 25%.
 */
package lib.image.filter.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.IntSetting;
import lib.image.filter.PercentFormatter;
import lib.image.filter.RangedIntSetting;

/**
 * 圖片 - ClipFrame
 *
 */
class ClipFrameFilter extends BaseFilter
{
    private final Paint clearPaint;
    private final Paint fillPaint;
    private final Paint strokePaint;

    public ClipFrameFilter(final Context context, final String referenceKey, final String name)
    {
        super(context, referenceKey, name);
        final RangedIntSetting range = new RangedIntSetting(this.getString(R.string.f_radius), 500, 2500, 500);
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

        // init paint settings
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(false);
        this.strokePaint.setFilterBitmap(true);
        this.strokePaint.setColor(0x40000000);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth(4);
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
        // For example, a 1200x800 source gets 800 / 10 = 80 px of mat per side, and a 60x40 source
        // gets max(8, 4) = 8.
        final int border = Math.max(8, Math.min(sourceWidth, sourceHeight) / 10);
        final int contentWidth = sourceWidth + (border * 2);
        final int contentHeight = sourceHeight + (border * 2);
        // The smaller factor lets the whole mat fit both ways, and it enlarges when result is
        // bigger. For example, content of 1360x960 in a 1000x1000 result gives ratio 0.735, a
        // 1000x705 frame and offsetY (1000 - 705) / 2 = 147.
        final float ratio = Math.min((float) resultWidth / (float) contentWidth, (float) resultHeight / (float) contentHeight);
        final int finalWidth = Math.max((int) (ratio * contentWidth), 1);
        final int finalHeight = Math.max((int) (ratio * contentHeight), 1);
        final int offsetX = (resultWidth - finalWidth) / 2;
        final int offsetY = (resultHeight - finalHeight) / 2;
        // The corner size is in result pixels. For example, a 1000x705 frame at 500 gives 500 *
        // 705 / 10000 = 35 px.
        final int cornerRadius = frameRange * Math.min(finalWidth, finalHeight) / 10000;

        final Canvas canvas = new Canvas(result);
        // The CLEAR paint wipes all of result to transparent, so the margins left by centering
        // stay empty.
        canvas.drawPaint(this.clearPaint);
        canvas.translate(offsetX, offsetY);
        // The clip keeps the following drawPaint to the frame's rectangle instead of the whole
        // bitmap.
        canvas.clipRect(0, 0, finalWidth, finalHeight);
        this.fillPaint.setColor(frameColor);
        canvas.drawPaint(this.fillPaint);
        // From here on, units are source pixels, so the border and the source are placed at their
        // native sizes and shrink or grow together.
        canvas.scale(ratio, ratio, 0, 0);
        // The picture is drawn opaque, whatever the frame color's alpha; the corners below take
        // the frame color again.
        this.fillPaint.setAlpha(255);
        canvas.drawBitmap(source, border, border, this.fillPaint);
        this.fillPaint.setColor(frameColor);

        // sizes in the scaled coordinate space
        final float viewWidth = finalWidth / ratio;
        final float viewHeight = finalHeight / ratio;
        final float viewRadius = cornerRadius / ratio;

        // draw corner
        float x = viewWidth - border - viewRadius - (border / 4.0f);
        float y = border - (border / 4.0f);
        float viewX = viewWidth - border + (border / 4.0f);
        float viewY = viewRadius + border + (border / 4.0f);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x, y);
        path.lineTo(viewX, y);
        path.lineTo(viewX, viewY);
        path.lineTo(x, y);
        path.close();
        canvas.drawPath(path, this.fillPaint);
        // The line follows the triangle's long side. Its 4 px width is applied under the scale, so
        // it becomes 4 * ratio pixels in result.
        canvas.drawLine(x, y, viewX, viewY, this.strokePaint);

        // draw corner
        x = border - (border / 4.0f);
        y = viewHeight - border - viewRadius - (border / 4.0f);
        viewX = viewRadius + border + (border / 4.0f);
        viewY = viewHeight - border + (border / 4.0f);
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x, y);
        path.lineTo(x, viewY);
        path.lineTo(viewX, viewY);
        path.lineTo(x, y);
        path.close();
        canvas.drawPath(path, this.fillPaint);
        canvas.drawLine(x, y, viewX, viewY, this.strokePaint);

        // The returned rectangle is the area of result covered by the frame.
        return new Rect(offsetX, offsetY, offsetX + finalWidth, offsetY + finalHeight);
    }
}
