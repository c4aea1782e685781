/*
 * Slider callback that passes each value unchanged to the editor's text alpha setting and to the
 * preview, keeping the two equal.
 */
package app.activity;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

/**
 * Text alpha, 0..255.
 */
class TextAlphaSliderListener implements SliderCallback {
	final TextStyleEditor editor;

	TextAlphaSliderListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onProgressChanged(LSlider slider, int value, boolean fromUser) {
		// Applies on every change, whether or not the user made it.
		editor.settings.setTextAlpha(value);
		editor.preview.setTextAlpha(value);
	}

	@Override
	public void onStartTracking(LSlider slider) {
	}

	@Override
	public void onStopTracking(LSlider slider) {
	}

	@Override
	public String formatValue(int value) {
		return null;
	}
}
