/*
 * Frames the picture with a drawable resource whose padding marks the thickness of its border.
 * Inside the border, a mat of the frame color surrounds the picture. The mat's width comes from
 * the first setting, in ten-thousandths of result's shorter side (default 0, so no mat). The
 * drawable and its padding are read once in the constructor. On each call, apply scales the
 * drawable so that its padding shrinks or grows to the chosen border, then draws it over the mat
 * and the picture. All of it is fitted to result, centered, and the rest is cleared.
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
 * 圖片 - DrawableFrame
 *
 */
class DrawableFrameFilter extends BaseFilter
{
    private final Paint clearPaint;
    private final Paint fillPaint;
    private final Drawable drawable;
    private final Rect padding;
    private final int horizontalPadding;
    private final int verticalPadding;

    public DrawableFrameFilter(final Context context, final String referenceKey, final String name, final int resId)
    {
        super(context, referenceKey, name);
        final RangedIntSetting range = new RangedIntSetting(this.getString(R.string.f_radius), 0, 5000, 0);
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

        this.drawable = context.getResources().getDrawable(resId);
        this.drawable.setDither(true);
        this.drawable.setFilterBitmap(true);
        this.padding = new Rect();
        // getPadding returns false when the drawable defines no padding, and the rectangle is then
        // zeroed explicitly.
        if (!this.drawable.getPadding(this.padding))
        {
            this.padding.set(0, 0, 0, 0);
        }
        this.horizontalPadding = this.padding.left + this.padding.right;
        this.verticalPadding = this.padding.top + this.padding.bottom;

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
        // Unlike the other frames, this border is based on result's size. For example, a 1000x800
        // result gives 80.
        final int border = Math.max(8, Math.min(resultWidth, resultHeight) / 10);
        // For example, 500 on an 800 px shorter side gives a 40 px mat on each side of the
        // picture.
        final int shadow = frameRange * Math.min(resultWidth, resultHeight) / 10000;
        // The border never exceeds the smaller padding sum. For example, with paddings of 50+50
        // across and 30+30 down, a border of 80 becomes min(80, 60) = 60.
        final int actualBorder = Math.min(border, Math.min(this.horizontalPadding, this.verticalPadding));
        // These scales make each padding sum equal twice the border. With the numbers above,
        // scaleX = 120 / 100 = 1.2 and scaleY = 120 / 60 = 2.0.
        final float scaleX = ((float) actualBorder * 2.0f) / (float) this.horizontalPadding;
        final float scaleY = ((float) actualBorder * 2.0f) / (float) this.verticalPadding;
        // The content is the picture, plus the mat on both sides, plus the border on both sides.
        final int contentWidth = sourceWidth + (shadow * 2) + (actualBorder * 2);
        final int contentHeight = sourceHeight + (shadow * 2) + (actualBorder * 2);
        final float ratio = Math.min((float) resultWidth / (float) contentWidth, (float) resultHeight / (float) contentHeight);
        final int finalWidth = Math.max((int) (ratio * contentWidth), 1);
        final int finalHeight = Math.max((int) (ratio * contentHeight), 1);
        final int offsetX = (resultWidth - finalWidth) / 2;
        final int offsetY = (resultHeight - finalHeight) / 2;

        final Canvas canvas = new Canvas(result);
        canvas.drawPaint(this.clearPaint);
        canvas.translate(offsetX, offsetY);
        // Save so the picture's ratio scale is undone before the drawable gets its own scale on
        // top of the same ratio, which keeps the frame's padding on the picture's inset.
        canvas.save();
        canvas.scale(ratio, ratio, 0, 0);
        // The mat starts where the scaled drawable's left and top padding ends. For example, 1.2 *
        // 50 = 60, which equals the border.
        final float viewBorderLeft = scaleX * this.padding.left;
        final float viewBorderTop = scaleY * this.padding.top;
        this.fillPaint.setColor(frameColor);
        canvas.drawRect(viewBorderLeft, viewBorderTop, viewBorderLeft + sourceWidth + (shadow * 2), viewBorderTop + sourceHeight + (shadow * 2),
                this.fillPaint);
        // The picture is drawn opaque, whatever the frame color's alpha.
        this.fillPaint.setAlpha(255);
        canvas.drawBitmap(source, viewBorderLeft + shadow, viewBorderTop + shadow, this.fillPaint);
        canvas.restore();
        canvas.scale(ratio * scaleX, ratio * scaleY);
        // Bounds are divided by the scale so that, once scaled, the drawable covers exactly the
        // content, finalWidth by finalHeight in result pixels. It is drawn last, over the picture.
        this.drawable.setBounds(0, 0, (int) ((float) contentWidth / scaleX), (int) ((float) contentHeight / scaleY));
        this.drawable.draw(canvas);

        // The returned rectangle is the area of result covered by the frame.
        return new Rect(offsetX, offsetY, offsetX + finalWidth, offsetY + finalHeight);
    }
}
