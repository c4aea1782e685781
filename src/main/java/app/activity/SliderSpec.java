/*
 * Plain record. The five ints are fixed at construction, while labelView and slider start null and
 * are set once the views exist.
 */
package app.activity;

import android.widget.TextView;

import lib.ui.widget.LSlider;

/**
 * One ColorPanel slider: its id, label, range and default value, and the views made for it.
 */
class SliderSpec {
	final int id, labelRes, min, max, defaultValue;
	TextView labelView;
	LSlider slider;

	SliderSpec(int id, int labelRes, int min, int max, int defaultValue) {
		this.id = id;
		this.labelRes = labelRes;
		this.min = min;
		this.max = max;
		this.defaultValue = defaultValue;
	}
}
