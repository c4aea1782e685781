/*
 * Receives the colour picker's result: the final ARGB colour and the stroke size.
 */
package app.activity;

public interface ColorSelectCallback {
	public void onColorSelected(int color, int size);
}
