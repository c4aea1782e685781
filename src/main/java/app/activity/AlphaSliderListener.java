/*
 * Keeps the colour picker's alpha byte in step with its slider. Both user drags and the end of a
 * drag write the slider value into the top eight bits of the dialog's ARGB colour and repaint the
 * preview.
 */
package app.activity;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

class AlphaSliderListener implements SliderCallback {
	final ColorPickerDialog dialog;

	AlphaSliderListener(ColorPickerDialog dialog) {
		this.dialog= dialog;
	}

	@Override
	public String formatValue(int value) {
		return value + "";
	}

	@Override
	public void onStartTracking(LSlider slider) {
	}

	@Override
	public void onProgressChanged(LSlider slider, int progress,
			boolean fromUser) {
		// Changes not made by the user are ignored.
		if (!fromUser) {
			return;
		} else {
			// For example, colour 0x80FF0000 with progress 255 keeps 0x00FF0000, then ors in
			// 0xFF000000, giving 0xFFFF0000.
			dialog.color = (dialog.color & 0xffffff) | (progress << 24);
			dialog.preview.setColor(dialog.color);
			return;
		}
	}

	@Override
	public void onStopTracking(LSlider slider) {
		int alpha = slider.getValue();
		dialog.color = (dialog.color & 0xffffff) | (alpha << 24);
		dialog.preview.setColor(dialog.color);
	}
}
