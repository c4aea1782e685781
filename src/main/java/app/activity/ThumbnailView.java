/*
 * Custom view that draws a thumbnail bitmap, a yellow two-pixel border while selected, and an
 * optional red rounded NEW badge in the top-right corner. All layers share one Paint, so each step
 * sets its own colour and style before drawing.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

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
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
    }

    public void setImage(Bitmap bitmap)
    {
        image = bitmap;
        // postInvalidate lets a non-UI thread call this; the redraw still happens on the UI
        // thread.
        postInvalidate();
    }

    public void setFitToView(boolean flag)
    {
        fitToView = flag;
    }

    public void setBadge(boolean show, int size)
    {
        showBadge = show;
        badgeSize = size;
        // The badge size also sets the shared paint's text size, which the badge label uses.
        paint.setTextSize(badgeSize);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if(image != null && !image.isRecycled())
        {
            canvas.save();
            float left = 0.0F;
            float scaleX = 1.0F;
            float scaleY = 1.0F;
            float top;
            // Fit mode scales each axis separately to fill the view, so the aspect ratio is not
            // kept; a 60x40 bitmap in a 120x120 view gets scales 2 and 3.
            if(fitToView)
            {
                scaleX = (float)width / (float)image.getWidth();
                scaleY = (float)height / (float)image.getHeight();
                top = 0.0F;
            } else
            {
                // Otherwise the bitmap keeps its natural size and is centred by integer division;
                // a bitmap larger than the view gets negative offsets and is clipped.
                left = (width - image.getWidth()) / 2;
                top = (height - image.getHeight()) / 2;
            }
            canvas.scale(scaleX, scaleY, 0.0F, 0.0F);
            canvas.drawBitmap(image, left, top, paint);
            canvas.restore();
        }
        if(isSelected())
        {
            paint.setColor(Color.YELLOW);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(2.0F);
            canvas.drawRect(0.0F, 0.0F, width, height, paint);
        }
        if(showBadge)
        {
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(1.0F);
            paint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
            paint.setColor(Color.RED);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            int padding = badgeSize / 2;
            // The badge hugs the right edge, with padding of half the badge size on each side:
            // width 100, text 30 and size 12 give padding 6, left 58 and right 100.
            float badgeLeft = (width - textBounds.width()) - 2 * padding;
            float badgeRight = textBounds.width() + 2 * padding + badgeLeft;
            float badgeBottom = textBounds.height() + 2 * padding;
            badgeRect.set(badgeLeft, 0.0F, badgeRight, badgeBottom);
            canvas.drawRoundRect(badgeRect, padding / 2.0F, padding / 2.0F, paint);
            // Subtracting the bounds' left and top offsets puts the text's bounding box exactly
            // padding pixels inside the badge.
            float textX = (badgeLeft + padding) - textBounds.left;
            float textY = padding - textBounds.top;
            paint.setColor(Color.WHITE);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            canvas.drawText(badgeText, textX, textY, paint);
        }
    }
}
