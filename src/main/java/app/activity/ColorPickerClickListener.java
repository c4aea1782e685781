/*
 * Opens the colour picker, seeded with the current drawing colour and stroke width; the picked
 * values come back through ColorPickerCallback.
 */
package app.activity;

import android.view.View;

class ColorPickerClickListener implements View.OnClickListener {
	final SettingsActivity settings;

	ColorPickerClickListener(SettingsActivity settings) {
		this.settings= settings;
	}

	public void onClick(View view) {
		ColorPickerDialog dialog = new ColorPickerDialog(settings, new ColorPickerCallback(this), settings.settings.getDrawingColor(), settings.settings.getDrawingStrokeWidth());
		dialog.show();
		settings.register(dialog);
	}
}
