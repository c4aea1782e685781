/*
 * Callback receiving the color picked in the saturation-value panel.
 */
package lib.ui.widget;

public interface ColorChangeListener{
	public void onColorChanged(int selectedColor);
}
