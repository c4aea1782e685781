/*
 * Base for outlined shape overlays. It holds a white hairline stroke paint and gives new shapes a
 * centred box 60% of the container's size. getPath rebuilds a Path from the sorted bounds on each
 * call, and subclasses change the outline through buildPath. drawShape draws that path rotated
 * about the bounds' centre, saving and restoring the canvas around it.
 */
package lib.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class ShapeOverlay extends OverlayItem
{
    private final Paint strokePaint;
    private final Path path = new Path();
    private final RectF pathBounds = new RectF();
    private final RectF rotationBounds = new RectF();

    public ShapeOverlay(Context context)
    {
        super(context);
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(false);
        this.strokePaint.setFilterBitmap(true);
        this.strokePaint.setSubpixelText(false);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
        this.strokePaint.setStrokeWidth(0);
    }

    public final void setStrokeColor(int color)
    {
        strokePaint.setColor(color);
    }

    @Override
    public void initSize(int containedLeft, int containedTop, int containedRight, int containedBottom)
    {
        super.initSize(containedLeft, containedTop, containedRight, containedBottom);

        // A 1000x500 container gives a 600x300 box at (200, 100).
        float w = (containedRight - containedLeft) * 0.6f;
        float h = (containedBottom - containedTop) * 0.6f;
        float x = (containedLeft + containedRight - w)/2;
        float y = (containedTop + containedBottom - h)/2;
        setBounds(x, y, x + w, y + h);
    }

    public final void drawShape(Canvas canvas, Paint paint)
    {
        canvas.save();
        float rotate = getRotation();
        if (rotate != 0)
        {
            // Sorted bounds keep the rotation centre right when the stored bounds are flipped.
            getNormalizedBounds(rotationBounds);
            canvas.rotate(rotate, rotationBounds.centerX(), rotationBounds.centerY());
        }
        canvas.drawPath(getPath(), paint);
        canvas.restore();
    }

    protected void buildPath(Path path, RectF bounds)
    {
        path.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CCW);
    }

    /**
     * Returns the same Path object each time, cleared and rebuilt, so a path kept by a caller
     * changes on the next call.
     */
    public final Path getPath()
    {
        path.reset();
        getNormalizedBounds(pathBounds);
        buildPath(path, pathBounds);
        return path;
    }

    protected final Paint getPaint()
    {
        return strokePaint;
    }
}
