/*
 * Draws an ellipse inside the overlay's sorted bounds and gives the same ellipse as its outline
 * path.
 */
package lib.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class OvalOverlay extends ShapeOverlay
{
    private final RectF normalizedBounds = new RectF();

    public OvalOverlay(Context context)
    {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // One RectF field is reused for every draw, so drawing allocates no rectangle.
        getNormalizedBounds(normalizedBounds);
        canvas.drawOval(normalizedBounds, getPaint());
    }

    @Override
    protected void buildPath(Path path, RectF bounds)
    {
        path.addOval(bounds, Path.Direction.CCW);
    }
}
