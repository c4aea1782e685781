package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the image, a yellow frame when selected, and a red "NEW" badge in the top-right corner.
 */
class ThumbnailView extends View
{

    private Bitmap image;
    private boolean fitToView;
    private final Paint paint;
    private static final String badgeText = "NEW";
    private boolean showBadge;
    private int badgeSize;
    private final Rect textBounds;
    private final RectF badgeRect;

    public ThumbnailView(Context context)
    {
        super(context);
        showBadge = false;
        badgeSize = 0;
        textBounds = new Rect();
        badgeRect = new RectF();
        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(false);
        paint1.setFilterBitmap(true);
        paint = paint1;
    }

    public void setImage(Bitmap bitmap)
    {
        image = bitmap;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public void setFitToView(boolean flag)
    {
        fitToView = flag;
    }

    public void setBadge(boolean flag, int i)
    {
        showBadge = flag;
        badgeSize = i;
        paint.setTextSize(badgeSize);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int i = getWidth();
        int j = getHeight();
        if(image != null && !image.isRecycled())
        {
            canvas.save();
            float f1 = 0.0F;
            float f3 = 1.0F;
            float f5 = 1.0F;
            float f;
            float f4;
            // Fit stretches x and y separately, so aspect ratio is not kept. For example, a 100x80
            // view with a 50x50 image scales by 2.0 and 1.6. Without fit, the image is centred
            // unscaled using integer halves.
            if(fitToView)
            {
                f3 = (float)i / (float)image.getWidth();
                f5 = (float)j / (float)image.getHeight();
                f = 0.0F;
            } else
            {
                f1 = (i - image.getWidth()) / 2;
                f = (j - image.getHeight()) / 2;
            }
            f4 = f1;
            canvas.scale(f3, f5, 0.0F, 0.0F);
            canvas.drawBitmap(image, f4, f, paint);
            canvas.restore();
        }
        if(isSelected())
        {
            // The 2-pixel stroke is centred on the view edges, so half of it falls outside the
            // bounds.
            paint.setColor(0xffffff00);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(2.0F);
            float f6 = i;
            float f8 = j;
            canvas.drawRect(0.0F, 0.0F, f6, f8, paint);
        }
        if(showBadge)
        {
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(1.0F);
            String s = badgeText;
            int k = 0;
            int l = badgeText.length();
            Rect rect = textBounds;
            // Text bounds depend on the text size set in setBadge.
            paint.getTextBounds(s, k, l, rect);
            paint.setColor(0xffff0000);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            // Half of badgeSize pads each side of the text. For example, a 120-wide view,
            // badgeSize 20 and 40-wide text give a badge from x=60 to 120.
            int i1 = badgeSize / 2;
            float f7 = (i - textBounds.width()) - 2 * i1;
            float f2 = 0.0F;
            float f9 = textBounds.width();
            float f10 = 2 * i1;
            float f11 = f9 + f10 + f7;
            float f12 = 0.0F + (textBounds.height() + 2 * i1);
            badgeRect.set(f7, 0.0F, f11, f12);
            float f13 = i1 / 2.0F;
            float f14 = i1 / 2.0F;
            canvas.drawRoundRect(badgeRect, f13, f14, paint);
            // Subtracting the bounds' left and top puts the glyph box inside the padding. top is
            // negative relative to the baseline.
            float f15 = (f7 + (float)i1) - textBounds.left;
            float f16 = (f2 + (float)i1) - textBounds.top;
            paint.setColor(-1);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            String s1 = badgeText;
            canvas.drawText(s1, f15, f16, paint);
        }
    }
}
