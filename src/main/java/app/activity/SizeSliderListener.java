/*
 * Keeps the colour picker's size in step with its slider, within the slider's range of 1 to 32.
 * The size updates on user drags and again when a drag ends.
 */
package app.activity;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

class SizeSliderListener implements SliderCallback {
	final ColorPickerDialog dialog;

	SizeSliderListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String formatValue(int value) {
		return value + "";
	}

	@Override
	public void onStartTracking(LSlider slider) {
	}

	@Override
	public void onProgressChanged(LSlider slider, int progress, boolean fromUser) {
		// Changes not made by the user are ignored.
		if (!fromUser) {
			return;
		} else {
			dialog.size = progress;
			// The colour is passed again unchanged; the preview's label, built by
			// ColorViewListener.formatLabel, reads the new size.
			dialog.preview.setColor(dialog.color);
			return;
		}
	}

	@Override
	public void onStopTracking(LSlider slider) {
		dialog.size = slider.getValue();
		dialog.preview.setColor(dialog.color);
	}
}
