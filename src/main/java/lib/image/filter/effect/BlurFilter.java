/*
 * Blurs the picture by a radius taken from a 0 to 50 slider (default 5, labelled in px), using the
 * native applyStackBlur. At radius 0 it copies the picture unchanged instead. A preview always
 * blurs with radius 2, whatever the slider says, and isFullResolution reports true.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.RangedIntSetting;
import lib.image.filter.jni.LNativeFilter;

/**
 * 圖片 - 模糊
 *
 */
class BlurFilter extends BaseFilter
{
    private final Paint paint;

    public BlurFilter(final Context context, final String referenceKey, final String name)
    {
        super(context, referenceKey, name);
        final RangedIntSetting range = new RangedIntSetting(this.getString(R.string.f_radius), 0, 50, 5);
        range.setFormatter(new PxLabelFormatter(this));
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
        // Setting 0 is the radius slider added in the constructor, and the cast depends on that
        // order.
        int radius = ((RangedIntSetting) this.getSetting(0)).getValue();
        if (preview)
        {
            radius = 2;
        }

        // Only a slider value of 0 reaches this branch, because a preview has already forced
        // radius 2. The source is drawn at the origin without scaling, so any part of it beyond
        // result's bounds is cut off.
        if (radius <= 0)
        {
            // draw directly
            final Canvas canvas = new Canvas(result);
            canvas.drawBitmap(source, 0, 0, this.paint);
        } else
        {
            // call native code
            LNativeFilter.applyStackBlur(source, result, radius);
        }
        return null;
    }

    @Override
    public boolean isFullResolution()
    {
        return true;
    }
}
