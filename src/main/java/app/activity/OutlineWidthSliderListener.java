/*
 * Slider callback that sends every value to both the editor's stroke scale setting and the preview
 * outline, so the two stay equal.
 */
package app.activity;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

/**
 * Outline width, 0..100.
 */
class OutlineWidthSliderListener implements SliderCallback {
	final TextStyleEditor editor;

	OutlineWidthSliderListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onProgressChanged(LSlider slider, int value, boolean fromUser) {
		// Runs on every change, whether the user made it or not.
		editor.settings.setStrokeScale(value);
		editor.preview.setOutlineSize(value);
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
