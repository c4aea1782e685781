/*
 * Turns gesture callbacks into drawer movement. A scroll adds the finger's travel to trackX or
 * trackY, clamps it to the content size on the drawer's side, and stores it as the drawer offset,
 * redrawing only on change. A fling records FLYING and the velocity along the drawer's axis, then
 * posts the drawer's animator. onDown resets the track and calls the drawer's open().
 */
package lib.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Moves the drawer while it is dragged or flung.
 */
class DrawerGestureListener implements GestureDetector.OnGestureListener {

    /**
     * Running drag totals since the last down, which resets them to 0.
     */
    float trackY;
    float trackX;

    final LSlidingDrawer drawer;

    DrawerGestureListener(LSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    public void setTrackOffsets(int x, int y) {
        this.trackX = x;
        this.trackY = y;
    }

    public boolean onDown(MotionEvent e) {
        this.trackY = 0;
        this.trackX = 0;
        this.drawer.open();
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.drawer.state = DrawerState.FLYING;
        this.drawer.flingVelocity = this.drawer.orientation == LinearLayout.VERTICAL ? velocityY : velocityX;
        this.drawer.post(this.drawer.animator);
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.drawer.state = DrawerState.TRACKING;

        float offset;

        if (this.drawer.orientation == LinearLayout.VERTICAL) {
            // GestureDetector reports distance as previous minus current position, so subtracting
            // adds up the finger's movement since down.
            this.trackY -= distanceY;

            if (drawer.position == 0) {
                offset = this.drawer.clamp(this.trackY, -this.drawer.contentHeight, 0);
            } else {
                offset = this.drawer.clamp(this.trackY, 0, this.drawer.contentHeight);
            }

            return setHandlePosition(0.0f, offset);
        } else {
            this.trackX -= distanceX;
            if (drawer.position == 2) {
                offset = this.drawer.clamp(this.trackX, -this.drawer.contentWidth, 0);
            } else {
                offset = this.drawer.clamp(this.trackX, 0, this.drawer.contentWidth);
            }

            return setHandlePosition(offset, 0.0f);
        }
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private boolean setHandlePosition(double newOffsetX, double newOffsetY) {
        // Redraws only when the offset actually changes, and still returns true so the scroll is
        // consumed.
        if (newOffsetX != this.drawer.offsetX || newOffsetY != this.drawer.offsetY) {
            this.drawer.offsetX = (float) newOffsetX;
            this.drawer.offsetY = (float) newOffsetY;
            this.drawer.invalidate();
        }

        return true;
    }

}
