/*
 * Keeps an LSlidingDrawer's state in step with its translate animation: ANIMATING from the start
 * and READY at the end. At the end, the content may also be hidden and the drawer's listener is
 * notified.
 */
package lib.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Updates the drawer's state when its animation starts and ends.
 */
class DrawerAnimationListener implements Animation.AnimationListener {

    final LSlidingDrawer drawer;

    DrawerAnimationListener(LSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    public void onAnimationEnd(Animation animation) {
        this.drawer.state = DrawerState.READY;

        // When wasOpened is set, the slide went from 0 out to the full distance, so the content is
        // hidden before listeners hear of it.
        if (drawer.wasOpened) {
            this.drawer.content.setVisibility(View.GONE);
        }

        drawer.notifyListener();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        this.drawer.state = DrawerState.ANIMATING;
    }
}
