package app.activity;

import lib.ui.widget.WheelItemCallback;

/**
 * Shows the current size in each item label, for example "Red (4px)".
 */
class ColorViewListener implements WheelItemCallback {
	final ColorPickerDialog dialog;

	ColorViewListener(ColorPickerDialog dialog) {
		this.dialog= dialog;
	}

	@Override
	public String formatItem(String title, int value) {
		return title + " (" + dialog.size + "px)";
	}

	@Override
	public void onItemSelected(int value) {
		// Replaces the whole color, including its alpha.
		dialog.color = value;
	}
}
