/*
 * Callback receiving a cover flow position, or -1 when nothing is selected.
 */
package lib.ui.widget;

public interface OnPositionChangedListener {
    void onPositionChanged(int position);
}
