/*
 * Strokes a rectangle over the overlay's local frame, from (0, 0) to its width and height.
 */
package lib.overlay;

import android.content.Context;
import android.graphics.Canvas;

public class RectOverlay extends ShapeOverlay
{
    public RectOverlay(Context context)
    {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), getPaint());
    }
}
