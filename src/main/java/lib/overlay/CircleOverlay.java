/*
 * Keeps a shape overlay square so its outline stays a circle. initSize takes the default box from
 * ShapeOverlay and centres a square as wide as its shorter side. adjustBounds grows the shorter
 * axis of each resized rectangle to match the longer one. Drawing and path building then use that
 * square.
 */
package lib.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class CircleOverlay extends ShapeOverlay
{
    public CircleOverlay(Context context)
    {
        super(context);
    }

    @Override
    public void initSize(int containedLeft, int containedTop, int containedRight, int containedBottom)
    {
        super.initSize(containedLeft, containedTop, containedRight, containedBottom);

        // With a container of 0,0,1000,500, super.initSize gives a 600x300 box, so w = 300, x =
        // (1000 - 300)/2 = 350 and y = (500 - 300)/2 = 100.
        float w = Math.min(getWidth(), getHeight());
        float x = (containedLeft + containedRight - w)/2;
        float y = (containedTop + containedBottom - w)/2;
        setBounds(x, y, x + w, y + w);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float width = getWidth();
        // Only the width sets the radius, which relies on initSize and adjustBounds keeping width
        // and height equal.
        canvas.drawCircle(width/2, getHeight()/2, width/2 - 1, getPaint());
    }

    @Override
    protected void buildPath(Path path, RectF bounds)
    {
        path.addCircle(bounds.centerX(), bounds.centerY(), bounds.width()/2, Path.Direction.CCW);
    }

    @Override
    protected void adjustBounds(RectF src, RectF dst, float dx, float dy)
    {
        super.adjustBounds(src, dst, dx, dy);
        // The shorter side grows by half the difference on each end, so the centre is kept. For
        // example, a 100x60 dst gives d = 20, and top and bottom each move out by 20, giving
        // 100x100.
        if (dst.width() < dst.height())
        {
            float d = (dst.height() - dst.width())/2;
            dst.left -= d;
            dst.right += d;
        }
        else if (dst.width() > dst.height())
        {
            float d = (dst.width() - dst.height())/2;
            dst.top -= d;
            dst.bottom += d;
        }
    }
}
