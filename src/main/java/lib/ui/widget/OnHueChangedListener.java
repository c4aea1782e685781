/*
 * Callback receiving the new hue when the hue slider is touched.
 */
package lib.ui.widget;

interface OnHueChangedListener {
    void onHueChanged(float hue);
}
