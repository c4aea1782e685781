/*
 * Mounts the picture on a card of the frame color, with a column of spring_note drawable tiles
 * stacked down its left side. The tiles straddle the picture's left edge, since the picture is
 * shifted right by half a tile width. Both tiles and picture are clipped to the area inside the
 * border. The first setting, 500 to 1000 per mille, sets the tile width as a share of the source
 * width / 5 or the drawable's intrinsic width, whichever is smaller. The drawable's intrinsic size
 * is read once and keeps the tiles' aspect ratio.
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
import android.graphics.drawable.Drawable;

import lib.image.filter.BaseFilter;
import lib.image.filter.IntSetting;
import lib.image.filter.PercentFormatter;
import lib.image.filter.RangedIntSetting;

/**
 * 圖片 - SpringNote
 *
 */
class SpringNoteFilter extends BaseFilter
{
    private final Paint clearPaint;
    private final Paint fillPaint;
    private final Drawable drawable;
    private final int drawableWidth;
    private final int drawableHeight;

    public SpringNoteFilter(final Context context, final String referenceKey, final String name)
    {
        super(context, referenceKey, name);
        final RangedIntSetting range = new RangedIntSetting(this.getString(R.string.f_radius), 500, 1000, 500);
        range.setFormatter(new PercentFormatter(1000));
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

        this.drawable = context.getResources().getDrawable(R.drawable.spring_note);
        this.drawable.setDither(true);
        this.drawable.setFilterBitmap(true);
        this.drawableWidth = this.drawable.getIntrinsicWidth();
        this.drawableHeight = this.drawable.getIntrinsicHeight();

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
        // For example, a 1000x800 source gets 800 / 20 = 40, and small sources get at least 8.
        final int border = Math.max(8, Math.min(sourceWidth, sourceHeight) / 20);
        // For example, with a 1000 px wide source and a 120x60 drawable, min(200, 120) = 120. At
        // 500 that gives 60 px, and the value never drops below 1.
        final int actualNoteWidth = Math.max(frameRange * Math.min(sourceWidth / 5, this.drawableWidth) / 1000, 1);
        // The height keeps the drawable's proportions. With the numbers above, 60 * 60 / 120 = 30.
        final int actualNoteHeight = Math.max(actualNoteWidth * this.drawableHeight / this.drawableWidth, 1);
        // Only half a tile is added because the other half overlaps the picture.
        final int contentWidth = sourceWidth + (border * 2) + (actualNoteWidth / 2);
        final int contentHeight = sourceHeight + (border * 2);
        final float ratio = Math.min((float) resultWidth / (float) contentWidth, (float) resultHeight / (float) contentHeight);
        final int finalWidth = Math.max((int) (ratio * contentWidth), 1);
        final int finalHeight = Math.max((int) (ratio * contentHeight), 1);
        final int offsetX = (resultWidth - finalWidth) / 2;
        final int offsetY = (resultHeight - finalHeight) / 2;

        final Canvas canvas = new Canvas(result);
        canvas.drawPaint(this.clearPaint);
        canvas.translate(offsetX, offsetY);
        canvas.clipRect(0, 0, finalWidth, finalHeight);
        this.fillPaint.setColor(frameColor);
        canvas.drawPaint(this.fillPaint);
        // content
        canvas.clipRect(ratio * border, ratio * border, finalWidth - (ratio * border), finalHeight - (ratio * border));

        canvas.scale(ratio, ratio, 0, 0);
        // The picture is drawn opaque, whatever the frame color's alpha.
        this.fillPaint.setAlpha(255);
        canvas.drawBitmap(source, border + (actualNoteWidth / 2), border, this.fillPaint);
        // This is the inner height in source units, about sourceHeight, never under 1.
        final float height = Math.max(((float) finalHeight / ratio) - (border * 2), 1.0f);
        // Only whole tiles are drawn. For example, a height of 800 with 30 px tiles gives 26 tiles
        // and 20 px left over.
        final int count = (int) (height / actualNoteHeight);
        // align center
        final int start = border + (int) ((height - (count * actualNoteHeight)) / 2.0f);
        // draw spring note

        for (int i = 0, y = start; i < count; i++, y += actualNoteHeight)
        {
            this.drawable.setBounds(border, y, border + actualNoteWidth, y + actualNoteHeight);
            this.drawable.draw(canvas);
        }
        // The returned rectangle is the area of result covered by the frame.
        return new Rect(offsetX, offsetY, offsetX + finalWidth, finalHeight + offsetY);
    }

}
