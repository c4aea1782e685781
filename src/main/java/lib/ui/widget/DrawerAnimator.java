/*
 * Computes and starts the slide that finishes a drawer move when run is posted to the drawer, for
 * example after a fling. It reads the drawer's orientation, position, state, offsets and sizes,
 * picks start and end points along one axis, and derives a duration. It then clears the offsets
 * and either finishes at once or starts a TranslateAnimation whose listener sets the final state.
 * wasOpened is both input and output: it chooses the direction and is flipped when a drag settles
 * back.
 */
package lib.ui.widget;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Handles the animation when the drawer is opened or closed.
 */
class DrawerAnimator implements Runnable {

    final LSlidingDrawer drawer;

    DrawerAnimator(LSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    public void run() {
        int distance;
        int fromX;
        int toX;
        int fromY;
        int toY;
        if (this.drawer.state == DrawerState.FLYING) {
            // For a fling, the direction comes from the velocity sign: being at position 0 or 2
            // XOR having a positive velocity. For example, position 0 with velocity -800 gives
            // true XOR false = true, so the drawer slides from 0 toward the negative full
            // distance.
            drawer.wasOpened = (this.drawer.position == 0 || this.drawer.position == 2) ^ (this.drawer.flingVelocity > 0.0f);
        }

        int duration;
        if (this.drawer.orientation == LinearLayout.VERTICAL) {
            // Position 0 (vertical) and position 2 (horizontal) move toward negative offsets, so
            // the distance is negated.
            distance = this.drawer.contentHeight;
            if (this.drawer.position == 0) {
                distance = -distance;
            }

            // Not opened means sliding from the full distance back to 0; opened means sliding from
            // 0 out to the full distance.
            if (!this.drawer.wasOpened) {
                fromY = distance;
                toY = 0;
            } else {
                fromY = 0;
                toY = distance;
            }

            // Example: height 400, position 1, sliding from 0 to 400, dropped at offset 150. Since
            // 150 is nearer 0 than 400, wasOpened flips and the slide goes from 150 back to 0.
            if (this.drawer.state == DrawerState.TRACKING) {
                // Settle on whichever end is nearer to where the drawer was dropped
                if (Math.abs(this.drawer.offsetY - fromY) < Math.abs(this.drawer.offsetY - toY)) {
                    drawer.wasOpened = !this.drawer.wasOpened;
                    toY = fromY;
                }

                // Both drags and flings start the slide from where the finger left the drawer.
                fromY = (int) this.drawer.offsetY;
            } else if (this.drawer.state == DrawerState.FLYING) {
                fromY = (int) this.drawer.offsetY;
            }

            if (this.drawer.state == DrawerState.FLYING && this.drawer.locked) {
                // A locked fling keeps the fling speed: pixels divided by pixels per second gives
                // seconds, times 1000 gives ms, with a floor of 20 ms. For example, 300 px at 1500
                // px/s takes 200 ms.
                duration = (int) (1000.0f * Math.abs((toY - fromY) / this.drawer.flingVelocity));
                duration = Math.max(duration, 20);
            } else {
                // Otherwise the configured duration is scaled by the share of contentHeight still
                // to travel, rounding down. For example, duration 300 with 100 of 400 px left
                // gives 75 ms.
                duration = this.drawer.duration * Math.abs(toY - fromY) / this.drawer.contentHeight;
            }

            fromX = 0;
            toX = 0;
        } else {
            // Mirrors the vertical case along X, with position 2 negated.
            distance = this.drawer.contentWidth;
            if (this.drawer.position == 2) {
                distance = -distance;
            }

            if (!this.drawer.wasOpened) {
                fromX = distance;
                toX = 0;
            } else {
                fromX = 0;
                toX = distance;
            }

            if (this.drawer.state == DrawerState.TRACKING) {
                // Settle on whichever end is nearer to where the drawer was dropped
                if (Math.abs(this.drawer.offsetX - fromX) < Math.abs(this.drawer.offsetX - toX)) {
                    drawer.wasOpened = !this.drawer.wasOpened;
                    toX = fromX;
                }

                fromX = (int) this.drawer.offsetX;
            } else if (this.drawer.state == DrawerState.FLYING) {
                fromX = (int) this.drawer.offsetX;
            }

            if (this.drawer.state == DrawerState.FLYING && this.drawer.locked) {
                duration = (int) (1000.0f * Math.abs((toX - fromX) / this.drawer.flingVelocity));
                duration = Math.max(duration, 20);
            } else {
                duration = this.drawer.duration * Math.abs(toX - fromX) / this.drawer.contentWidth;
            }

            fromY = 0;
            toY = 0;
        }

        // The animation's start point already includes the drag offset, so the stored offsets go
        // back to 0.
        drawer.offsetY = 0.0f;
        drawer.offsetX = 0.0f;

        // A zero duration (nothing left to travel, or a short distance rounded down) finishes at
        // once, taking the same steps the animation listener takes at its end.
        if (duration == 0) {
            this.drawer.state = DrawerState.READY;

            if (this.drawer.wasOpened) {
                drawer.content.setVisibility(View.GONE);
            }

            drawer.notifyListener();
            return;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        translateAnimation.setDuration(duration);
        translateAnimation.setAnimationListener(this.drawer.animationListener);

        // A locked fling runs linearly to keep its speed; other slides use the drawer's
        // interpolator when one is set.
        if (this.drawer.state == DrawerState.FLYING && this.drawer.locked) {
            translateAnimation.setInterpolator(new LinearInterpolator());
        } else if (this.drawer.interpolator != null) {
            translateAnimation.setInterpolator(this.drawer.interpolator);
        }

        drawer.startAnimation(translateAnimation);
    }
}
