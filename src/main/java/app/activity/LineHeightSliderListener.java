/*
 * Passes each slider value to both the editor's settings and its preview, so the stored style and
 * the preview stay in step.
 */
package app.activity;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

/**
 * Line height in percent, 100..200.
 */
class LineHeightSliderListener implements SliderCallback {
	final TextStyleEditor editor;

	LineHeightSliderListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onProgressChanged(LSlider slider, int value, boolean fromUser) {
		// Runs for every change, from the user or from code, because fromUser is not checked.
		editor.settings.setLineSpacingPercent(value);
		editor.preview.setLineHeight(value);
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
