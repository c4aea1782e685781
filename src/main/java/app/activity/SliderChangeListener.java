/*
 * Slider callback for a ranged integer parameter. Value text comes from the setting's own format
 * method. The setting is written only when tracking stops and the slider value differs, followed
 * by a change notification to the row, so dragging alone changes nothing.
 */
package app.activity;

import lib.image.filter.RangedIntSetting;
import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

class SliderChangeListener implements SliderCallback {
	final SliderParameterItemView item;

	SliderChangeListener(SliderParameterItemView item) {
		this.item = item;
	}

	@Override
	public String formatValue(int value) {
		RangedIntSetting param = (RangedIntSetting) this.item.getParameter();

		return param.format(value);
	}

	@Override
	public void onProgressChanged(LSlider slider, int value, boolean fromUser) {
		// No implementation
	}

	@Override
	public void onStartTracking(LSlider slider) {
		// No implementation
	}

	@Override
	public void onStopTracking(LSlider slider) {
		RangedIntSetting param = (RangedIntSetting) this.item.getParameter();

		if (param.getValue() != slider.getValue()) {
			param.setValue(slider.getValue());
			this.item.getOwner().notifyChanged();
		}
	}
}
