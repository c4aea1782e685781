package lib.ui.widget;

/**
 * Listens to changes in the <code>LWheelView</code> object.
 */
public interface OnWheelChangedListener {

    /**
     * Called when the value on the wheel has changed.
     *
     * @param wheel The wheel that changed.
     */
    void onWheelChanged(LWheelView wheel, int oldValue, int newValue);

}
