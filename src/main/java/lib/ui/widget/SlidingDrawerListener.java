package lib.ui.widget;

/**
 * Callback for the drawer's events.
 */
public interface SlidingDrawerListener {

    void onScrollStarted();

    /**
     * Open and close events pass the drawer, so one listener can serve several drawers.
     */
    void onDrawerOpened(LSlidingDrawer drawer);

    void onDrawerClosed(LSlidingDrawer drawer);
    
}
