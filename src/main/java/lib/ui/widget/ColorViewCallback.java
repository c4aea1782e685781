/*
 * Two-method callback for labelling and reporting a picked color, given as an int.
 */
package lib.ui.widget;

public interface ColorViewCallback {
    /**
     * Gives the displayed text for a color. onColorChanged reports the chosen color.
     */
    String formatLabel(String text, int color);
    void onColorChanged(int color);
}
