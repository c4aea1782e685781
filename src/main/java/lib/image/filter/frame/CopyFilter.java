/*
 * Clears result to transparent, then copies the source to its top-left corner at the source's own
 * size, so no frame is added. Both transfer modes are set on each call, so the shared paint keeps
 * nothing between calls that affects the output.
 */
package lib.image.filter.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;

/**
 * 圖片 - Copy
 *
 */
public class CopyFilter extends BaseFilter
{
    private final Paint paint;

    public CopyFilter(final Context context, final String referenceKey, final String name)
    {
        super(context, referenceKey, name);

        // init paint settings
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(false);
        this.paint.setFilterBitmap(true);
    }

    @Override
    public Rect apply(final Bitmap source, final Bitmap result, final boolean preview)
    {

        final Canvas canvas = new Canvas(result);
        // With CLEAR, drawPaint sets every pixel of result to transparent.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The color filter is reset so that the copy is never tinted.
        this.paint.setColorFilter(null);
        canvas.drawPaint(this.paint);
        // SRC writes the source pixels, alpha included, over result instead of blending them.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(source, 0, 0, this.paint);

        return null;
    }
}
