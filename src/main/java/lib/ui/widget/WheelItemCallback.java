package lib.ui.widget;

public interface WheelItemCallback {
    /**
     * Gives the displayed text for an item. onItemSelected reports the chosen index.
     */
    String formatItem(String item, int index);
    void onItemSelected(int index);
}
