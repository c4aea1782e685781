package app.activity;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

/**
 * Stores the slider value as the size and then re-sets the same color to refresh the preview.
 */
class SizeSliderListener implements SliderCallback {
	final ColorPickerDialog dialog;

	SizeSliderListener(ColorPickerDialog dialog2) {
		this.dialog= dialog2;
	}

	@Override
	public String formatValue(int value) {
		return value + "";
	}

	@Override
	public void onStartTracking(LSlider lSlider) {
	}

	@Override
	public void onProgressChanged(LSlider lSlider, int progress, boolean in) {
		// Only changes made by the user are applied. onStopTracking applies the final value.
		if (!in) {
			return;
		} else {
			dialog.size = progress;
			dialog.preview.setColor(dialog.color);
			return;
		}
	}

	@Override
	public void onStopTracking(LSlider lSlider) {
		int progress = lSlider.getValue();
		dialog.size = progress;
		dialog.preview.setColor(dialog.color);
	}
}
