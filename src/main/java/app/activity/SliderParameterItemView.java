/*
 * Parameter item that edits a RangedIntSetting with an LSlider. The slider starts at range 0 to
 * 100 with progress 0 until refresh() copies the setting's minimum, maximum and value. Edits flow
 * back through SliderChangeListener.
 */
package app.activity;

import android.content.Context;

import lib.image.filter.RangedIntSetting;
import lib.ui.widget.LSlider;

class SliderParameterItemView extends FilterParameterItemView {
	private final LSlider slider;

	public SliderParameterItemView(Context context, FilterParameterRowView owner) {
		super(context, owner);

		getLabelButton().setOnClickListener(new SliderItemClickListener(this));

		this.slider = new LSlider(getContext());
		this.slider.setRange(0, 100);
		this.slider.setProgress(0);
		this.slider.setOnSliderChangeListener(new SliderChangeListener(this));
		setContent(this.slider);
	}

	@Override
	protected void refresh() {
		RangedIntSetting param = (RangedIntSetting) getParameter();
		this.slider.setRange(param.getMinValue(), param.getMaxValue());
		this.slider.setProgress(param.getValue());
	}
}
