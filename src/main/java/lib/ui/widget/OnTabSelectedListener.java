package lib.ui.widget;

/**
 * Listens to item selection events.
 */
public interface OnTabSelectedListener {

    /**
     * Callback for when the current item selection changes.
     *
     * @param index The index of the item.
     * @param name The name of the tab/item.
     */
    void onTabSelected(int index, String name);

}
