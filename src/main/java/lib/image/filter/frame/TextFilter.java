/*
 * Puts the picture on a card of the frame color with a deeper bottom margin that holds a caption
 * from the text setting (empty by default). The caption is black or white, depending on how bright
 * the frame color is. The card has one border on the top, left and right and three below the
 * picture. The border is a twentieth of the shorter source side, at least 8. The card is fitted to
 * result and centered, the rest is cleared, and the covered rectangle is returned.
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
import lib.image.filter.StringSetting;

/**
 * 圖片 - ColorText
 *
 */
class TextFilter extends BaseFilter
{
    private final Paint clearPaint;
    private final Paint fillPaint;
    private final Paint textPaint;

    public TextFilter(final Context context, final String referenceKey, final String name)
    {
        super(context, referenceKey, name);
        this.addSetting(new StringSetting(this.getString(R.string.f_text), ""));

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
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setDither(false);
        this.textPaint.setFilterBitmap(true);
        this.textPaint.setSubpixelText(false);
        this.textPaint.setColor(Color.BLACK);
    }

    @Override
    public Rect apply(final Bitmap source, final Bitmap result, final boolean preview)
    {
        final String text = ((StringSetting) this.getSetting(0)).getValue();

        final int frameColor = ((IntSetting) this.getSetting(1)).getValue();

        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        final int resultWidth = result.getWidth();
        final int resultHeight = result.getHeight();
        final int border = Math.max(8, Math.min(sourceWidth, sourceHeight) / 20);
        final int contentWidth = sourceWidth + (border * 2);
        // The four borders are one above the picture and three below it, which leaves room for the
        // caption.
        final int contentHeight = sourceHeight + (border * 4);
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
        // The text is drawn before the scale, so its size and position are converted to result
        // pixels through ratio. This makes the caption as tall as one border.
        this.textPaint.setTextSize(border * ratio);
        final float[] hsv = new float[3];
        Color.colorToHSV(frameColor | 0xff000000, hsv);
        // A brightness (HSV value) below 0.5 gives white text, otherwise black. For example, a
        // white frame (1.0) gives black text, and 0x404040 (about 0.25) gives white.
        this.textPaint.setColor(hsv[2] < 0.5 ? Color.WHITE : Color.BLACK);
        // An empty caption measures 0 wide, and drawText then draws nothing.
        float textWidth = this.textPaint.measureText(text, 0, text.length());
        float textHeight = this.textPaint.getTextSize();
        float descent = this.textPaint.descent();
        // The baseline sits one border above the bottom, so about one border separates the caption
        // from the picture. Text wider than the frame gets a negative x and is cut off by the
        // clip.
        canvas.drawText(text, (finalWidth - textWidth) / 2, finalHeight - border * ratio, this.textPaint);

        // Only the picture is drawn under this scale, in source units. It does not overlap the
        // caption drawn above it.
        canvas.scale(ratio, ratio, 0, 0);
        // The picture is drawn opaque, whatever the frame color's alpha.
        this.fillPaint.setAlpha(255);
        canvas.drawBitmap(source, border, border, this.fillPaint);

        return new Rect(offsetX, offsetY, offsetX + finalWidth, offsetY + finalHeight);
    }

}
