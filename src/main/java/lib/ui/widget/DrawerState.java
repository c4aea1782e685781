package lib.ui.widget;

/**
 * Enumeration of the states of the drawer.
 */
enum DrawerState {
    /**
     * TRACKING and FLYING decide how DrawerAnimator picks its start offset and duration.
     */
    ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING
}
