/*
 * Base for canvas items that can be dragged, resized from corner handles and rotated from a handle
 * above the top edge. onTouchDown stores the pivot, start bounds and rotation, and computeHitFlags
 * sorts the touch into hitMask. onTouchMove then rotates, resizes or drags according to that mask.
 * onTouchUp or reset clears the mask and calls onTransformEnd with whether a resize took place.
 * Bounds may be stored flipped (left greater than right, or top greater than bottom): the size
 * getters take absolute values and draw mirrors the canvas. Subclasses hook in through initSize,
 * onDraw, adjustBounds and onTransformEnd.
 */
package lib.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import lib.log.Logger;

public class OverlayItem
{
    /* Hit flags: single edges, the inside area and the rotation handle */
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;
    /**
     * Each flag is its own bit, so a corner is the OR of two edges; for example, LEFT | TOP = 3.
     */
    private static final int HIT_INSIDE = 16;
    private static final int HIT_ROTATE = 32;

    private final RectF bounds = new RectF();
    private float rotation = 0;
    /**
     * The current gesture's hit flags; 0 means no gesture is active.
     */
    private int hitMask = 0;
    /**
     * The offsets from the touch point to each edge at touch down, in the unrotated frame.
     * Resizing adds them back so the grabbed edge keeps its distance from the finger.
     */
    private RectF offsetRect = new RectF();
    /**
     * The bounds' centre at touch down; every touch point is rotated about it into the item's
     * unrotated frame.
     */
    private PointF pivot = new PointF();
    private PointF dragOrigin = new PointF();
    private PointF touchOrigin = new PointF();
    private RectF startBounds = new RectF();
    private float startRotation = 0;
    /**
     * Set only by a resize during the current gesture and passed to onTransformEnd.
     */
    private boolean sizeChanged = false;
    private final Paint handlePaint;
    private final Paint borderPaint;
    /**
     * In screen pixels; dividing by pixelSize turns it into canvas units for hit tests and
     * drawing.
     */
    private final float handleRadius;
    private boolean showBorder = true;
    /**
     * The four corner combinations plus the rotate handle. onTouchDown accepts a touch only on
     * these, and drawHandles draws one handle for each.
     */
    private int[] handleTypes = null;
    private boolean cornersEnabled = true;
    private boolean rotationEnabled = true;
    private final Context context;

    public OverlayItem(Context context)
    {
        this.context = context;
        this.handleRadius = context.getResources().getDimensionPixelSize(R.dimen.overlay_handle_radius);

        this.handlePaint = new Paint();
        this.handlePaint.setAntiAlias(true);
        this.handlePaint.setDither(false);
        this.handlePaint.setFilterBitmap(true);
        this.handlePaint.setColor(context.getResources().getColor(R.color.white));
        this.handlePaint.setStyle(Paint.Style.FILL);

        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setDither(false);
        this.borderPaint.setFilterBitmap(true);
        this.borderPaint.setColor(Color.YELLOW);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeJoin(Paint.Join.ROUND);
        this.borderPaint.setStrokeCap(Paint.Cap.ROUND);
        this.borderPaint.setStrokeWidth(0);
        this.borderPaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));

        handleTypes = new int[]{
            EDGE_LEFT | EDGE_TOP,
            EDGE_TOP | EDGE_RIGHT,
            EDGE_RIGHT | EDGE_BOTTOM,
            EDGE_LEFT | EDGE_BOTTOM,
            HIT_ROTATE
        };
    }

    public void release()
    {
    }

    /**
     * Scratch objects that computeHitFlags and resizeFromHandle overwrite; nothing in them lasts
     * between calls.
     */
    private RectF tmpBounds = new RectF();
    private PointF tmpPoint = new PointF();

    /**
     * Moves the touch into a frame centred on the pivot with the rotation undone, then tests each
     * edge within a handle radius. For a 200x100 box, a touch at (-98, -49) and a radius of 10:
     * offsetRect.left = -2 and the vertical span (-1 to 99) covers 0, so LEFT is set. TOP is set
     * the same way, giving the top-left corner.
     */
    private void computeHitFlags(float pixelSize, float touchX, float touchY)
    {
        rotateAroundPivot(touchX, touchY, tmpPoint);

        float px = tmpPoint.x;
        float py = tmpPoint.y;
        float radius = handleRadius / pixelSize;

        hitMask = 0;

        tmpBounds.set(-bounds.width()/2, -bounds.height()/2, bounds.width()/2, bounds.height()/2);
        offsetRect.set(
            tmpBounds.left - px,
            tmpBounds.top - py,
            tmpBounds.right - px,
            tmpBounds.bottom - py
        );

        float x1 = Math.min(offsetRect.left, offsetRect.right);
        float x2 = Math.max(offsetRect.left, offsetRect.right);
        float y1 = Math.min(offsetRect.top, offsetRect.bottom);
        float y2 = Math.max(offsetRect.top, offsetRect.bottom);
        if (cornersEnabled)
        {
            if (Math.abs(offsetRect.left) < radius && y1 < radius && y2 > -radius)
                hitMask |= EDGE_LEFT;
            if (Math.abs(offsetRect.top) < radius && x1 < radius && x2 > -radius)
                hitMask |= EDGE_TOP;
            if (Math.abs(offsetRect.right) < radius && y1 < radius && y2 > -radius)
                hitMask |= EDGE_RIGHT;
            if (Math.abs(offsetRect.bottom) < radius && x1 < radius && x2 > -radius)
                hitMask |= EDGE_BOTTOM;
        }

        // The rotate handle sits on the vertical centre line, two radii above the higher edge,
        // matching where drawHandles places it.
        if (rotationEnabled && Math.abs(0 - px) < radius && Math.abs(y1 - radius*2) < radius)
            hitMask |= HIT_ROTATE;

        // Sorting lets the inside test work on flipped bounds; contains then gets the touch
        // truncated to whole units.
        tmpBounds.sort();
        if (tmpBounds.contains((int)px, (int)py))
            hitMask |= HIT_INSIDE;
    }

    /**
     * Rotates by minus the item's rotation, mapping a screen point into the unrotated frame. At a
     * rotation of 90, a point (0, 10) from the pivot maps to (10, 0).
     */
    private void rotateAroundPivot(float x, float y, PointF point)
    {
        float pivotX = pivot.x;
        float pivotY = pivot.y;
        x = x - pivotX;
        y = y - pivotY;
        float rotation = (float)(-this.rotation * Math.PI / 180);
        float sin = (float)Math.sin(rotation);
        float cos = (float)Math.cos(rotation);
        float x2 = x * cos - y * sin;
        float y2 = x * sin + y * cos;
        point.set(x2, y2);
    }

    private boolean hasFlag(int flags, int flag)
    {
        return (flags & flag) == flag? true: false;
    }

    /**
     * Folds any angle into 0 to 360: -30 becomes 330, and -390 gets 720 added, also giving 330.
     */
    private float normalizeAngle(float angle)
    {
        if (angle < 0)
            angle += 360*(1 + Math.abs((int)(angle/360)));

        return angle % 360;
    }

    /**
     * Moves the grabbed edges to the touch plus the stored offsets, then re-centres the box on the
     * old centre, so the change is split evenly between opposite sides. It returns false when no
     * edge flag is set, as in a rotate or drag gesture, and onTouchMove then goes on to dragging.
     */
    private boolean resizeFromHandle(float pixelSize, float startX, float startY, float touchX, float touchY)
    {
        boolean resized = true;
        boolean resizedHorizontally = true;
        rotateAroundPivot(touchX, touchY, tmpPoint);

        float px = tmpPoint.x;
        float py = tmpPoint.y;
        tmpBounds.set(-bounds.width()/2, -bounds.height()/2, bounds.width()/2, bounds.height()/2);
        if (hasFlag(hitMask, EDGE_LEFT))
            tmpBounds.left = (int)(px + offsetRect.left);
        else if (hasFlag(hitMask, EDGE_RIGHT))
            tmpBounds.right = (int)(px + offsetRect.right);
        else
            resizedHorizontally = false;

        if (hasFlag(hitMask, EDGE_TOP))
            tmpBounds.top = (int)(py + offsetRect.top);
        else if (hasFlag(hitMask, EDGE_BOTTOM))
            tmpBounds.bottom = (int)(py + offsetRect.bottom);
        else
            resized = resizedHorizontally;

        float dx, dy;
        // After this shift, tmpBounds is in canvas coordinates and keeps the centre the bounds had
        // before.
        tmpBounds.offset(bounds.centerX() - tmpBounds.centerX(), bounds.centerY() - tmpBounds.centerY());

        dx = startX - touchOrigin.x;
        dy = startY - touchOrigin.y;
        // Subclasses may reshape tmpBounds here, for example to keep it square or at a fixed
        // aspect ratio.
        adjustBounds(bounds, tmpBounds, dx, dy);

        if (!tmpBounds.equals(bounds))
            bounds.set(tmpBounds);

        return resized;
    }

    public final void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    /**
     * Keeps the centre and any flip. For bounds with left 300 and right 100, a width of 100 gives
     * left 250 and right 150, still flipped.
     */
    public void setSize(float width, float height)
    {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float left, right, top, bottom;

        if (bounds.left <= bounds.right)
        {
            left = cx - width/2;
            right = cx + width/2;
        }
        else
        {
            left = cx + width/2;
            right = cx - width/2;
        }

        if (bounds.top <= bounds.bottom)
        {
            top = cy - height/2;
            bottom = cy + height/2;
        }
        else
        {
            top = cy + height/2;
            bottom = cy - height/2;
        }

        bounds.set(left, top, right, bottom);
    }

    public void setBounds(float left, float top, float right, float bottom)
    {
        bounds.set(left, top, right, bottom);
    }

    public void initSize(int containedLeft, int containedTop, int containedRight, int containedBottom)
    {
        Logger.debug(getClass(), "initSize: left="+containedLeft+",top="+containedTop+",right="+containedRight+",bottom="+containedBottom);
    }

    protected void onDraw(Canvas canvas)
    {
    }

    /**
     * Moves the origin to the bounds' left and top, rotates about the box centre and mirrors
     * flipped axes, so onDraw draws from (0, 0) to (width, height). The canvas is left
     * transformed; this method doesn't save or restore it.
     */
    public final void draw(Canvas canvas, float pixelSize)
    {
        canvas.translate(bounds.left, bounds.top);
        canvas.rotate(rotation, bounds.width()/2, bounds.height()/2);
        float sx = bounds.left <= bounds.right? 1: -1;
        float sy = bounds.top <= bounds.bottom? 1: -1;
        canvas.scale(sx, sy);
        onDraw(canvas);
    }

    protected void adjustBounds(RectF src, RectF dst, float dx, float dy)
    {
    }

    /**
     * Copies geometry and the enabled flags only; gesture state and paints stay as they were.
     */
    public void copyFrom(OverlayItem item)
    {
        bounds.set(item.bounds);
        rotation = item.rotation;
        cornersEnabled = item.cornersEnabled;
        rotationEnabled = item.rotationEnabled;
    }

    /**
     * A touch counts only on a full corner, the rotate handle or the inside. A single-edge hit
     * inside the box is narrowed to HIT_INSIDE and becomes a drag, and anything else clears the
     * mask and returns false.
     */
    public boolean onTouchDown(float pixelSize, float startX, float startY, float touchX, float touchY)
    {
        sizeChanged = false;
        pivot.set(bounds.centerX(), bounds.centerY());
        dragOrigin.set(touchX, touchY);
        touchOrigin.set(startX, startY);
        startBounds.set(bounds);
        startRotation = rotation;

        computeHitFlags(pixelSize, touchX, touchY);
        // hasFlag needs every bit of a handle type, so both edges of a corner must be hit. When
        // the mask holds both a corner and the rotate handle, onTouchMove checks rotation first.
        for (int i = 0; i < handleTypes.length; ++i)
        {
            if (hasFlag(hitMask, handleTypes[i]))
                return true;
        }

        if (hasFlag(hitMask, HIT_INSIDE))
        {
            hitMask = HIT_INSIDE;
            return true;
        }

        hitMask = 0;
        return false;
    }

    public final RectF getNormalizedBounds(RectF dst)
    {
        dst.set(bounds);
        dst.sort();
        return dst;
    }

    /**
     * Draws in canvas coordinates of the bounds after rotating about their centre, unlike draw,
     * which moves the origin to the bounds. The rotation stays on the canvas when this returns.
     */
    public final void drawHandles(Canvas canvas, float pixelSize)
    {
        /* Draw the dashed border */
        canvas.rotate(rotation, bounds.left + bounds.width()/2, bounds.top + bounds.height()/2);
        if (showBorder)
            canvas.drawRect(bounds, borderPaint);

        /* Draw handles */
        for (int i = 0; i < handleTypes.length; ++i)
        {
            if (cornersEnabled)
            {
                if (hasFlag(handleTypes[i], EDGE_LEFT | EDGE_TOP))
                    canvas.drawCircle(bounds.left, bounds.top, handleRadius/pixelSize, handlePaint);
                if (hasFlag(handleTypes[i], EDGE_TOP | EDGE_RIGHT))
                    canvas.drawCircle(bounds.right, bounds.top, handleRadius/pixelSize, handlePaint);
                if (hasFlag(handleTypes[i], EDGE_RIGHT | EDGE_BOTTOM))
                    canvas.drawCircle(bounds.right, bounds.bottom, handleRadius/pixelSize, handlePaint);
                if (hasFlag(handleTypes[i], EDGE_LEFT | EDGE_BOTTOM))
                    canvas.drawCircle(bounds.left, bounds.bottom, handleRadius/pixelSize, handlePaint);
            }
            if (rotationEnabled)
            {
                if (hasFlag(handleTypes[i], HIT_ROTATE))
                {
                    float y2 = Math.min(bounds.top, bounds.bottom);
                    float y1 = y2 - handleRadius*2/pixelSize;
                    canvas.drawLine(bounds.centerX(), y2, bounds.centerX(), y1, borderPaint);
                    canvas.drawCircle(bounds.centerX(), y1, handleRadius/pixelSize, handlePaint);
                }
            }
        }
    }

    public void setCornersEnabled(boolean cornersEnabled)
    {
        this.cornersEnabled = cornersEnabled;
    }

    /* Process moving/resizing/rotating operation */
    public boolean onTouchMove(float pixelSize, float startX, float startY, float touchX, float touchY)
    {
        if (hasFlag(hitMask, HIT_ROTATE))
        {
            float px = pivot.x;
            float py = pivot.y;
            // Passing x first to atan2 measures the angle from the +y axis, and it grows as the
            // finger turns counter-clockwise on screen. Subtracting makes the clockwise-positive
            // canvas rotation follow the finger: a quarter turn from below the pivot to its right
            // takes a rotation of 0 to 270.
            double startAngle = Math.atan2(dragOrigin.x - px, dragOrigin.y - py);
            double angle = Math.atan2(touchX - px, touchY - py);
            this.rotation = normalizeAngle(startRotation - (float)((angle - startAngle)*180/Math.PI));
            return true;
        }

        if (resizeFromHandle(pixelSize, startX, startY, touchX, touchY))
        {
            // sizeChanged is set only here. Rotating or dragging leaves it false for
            // onTransformEnd.
            sizeChanged = true;
            return true;
        }

        if (hasFlag(hitMask, HIT_INSIDE))
        {
            // The offset counts from the start bounds using the whole finger travel, so truncating
            // to ints on each move doesn't add up over the drag.
            float dx = touchX - dragOrigin.x;
            float dy = touchY - dragOrigin.y;
            bounds.set(
                (int)(startBounds.left + dx),
                (int)(startBounds.top + dy),
                (int)(startBounds.right + dx),
                (int)(startBounds.bottom + dy)
            );
            return true;
        }

        return false;
    }

    public void setRotationEnabled(boolean enabled)
    {
        rotationEnabled = enabled;
    }

    public boolean onTouchUp(float pixelSize, float startX, float startY, float touchX, float touchY)
    {
        // Ends a gesture only when one is active, so onTransformEnd runs once for each gesture.
        if (hitMask != 0)
        {
            hitMask = 0;
            onTransformEnd(sizeChanged);
            return true;
        }

        return false;
    }

    protected void onTransformEnd(boolean modified)
    {
    }

    protected final Context getContext()
    {
        return context;
    }

    public final float getWidth()
    {
        // Absolute values, because resizing past the opposite edge leaves the bounds flipped.
        return Math.abs(bounds.width());
    }

    public final float getHeight()
    {
        return Math.abs(bounds.height());
    }

    public final float getRotation()
    {
        return rotation;
    }

    public boolean isCornersEnabled()
    {
        return cornersEnabled;
    }

    public boolean isRotationEnabled()
    {
        return rotationEnabled;
    }

    /**
     * Ends a gesture without a touch-up, still calling onTransformEnd.
     */
    public void reset()
    {
        if (hitMask != 0)
        {
            hitMask = 0;
            onTransformEnd(sizeChanged);
        }
    }
}
