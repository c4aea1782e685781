/*
 * Links the preview widget to the dialog: colour edits in the preview overwrite the dialog's
 * colour, and the preview's label gets the current size appended.
 */
package app.activity;

import lib.ui.widget.ColorViewCallback;

class ColorViewListener implements ColorViewCallback {
	final ColorPickerDialog dialog;

	ColorViewListener(ColorPickerDialog dialog) {
		this.dialog= dialog;
	}

	@Override
	public String formatLabel(String title, int value) {
		// For example, title "Red" with size 4 gives "Red (4px)".
		return title + " (" + dialog.size + "px)";
	}

	@Override
	public void onColorChanged(int value) {
		dialog.color = value;
	}
}
