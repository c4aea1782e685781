package app.activity;

import android.widget.TextView;

import lib.template.TextTemplate;
import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

class QualitySliderListener implements SliderCallback {
	private final TextView label;
    private final TextTemplate builder;

    final HomeTab owner;

    QualitySliderListener(HomeTab homeTab, TextTemplate builder, TextView label) {
        owner = homeTab;
        this.builder = builder;
		this.label = label;
	}


    @Override
	public String formatValue(int value) {
		return null;
	}

	/**
	 * Start and stop of tracking need no action.
	 */
	@Override
	public void onStartTracking(LSlider slider) {
		return;
	}

	@Override
	public void onProgressChanged(LSlider slider, int value, boolean fromUser) {
    	// Every change, from the user or not, rewrites the label through the template's quality
    	// placeholder.
    	builder.setValue( "quality", Integer.toString( value ) );
        label.setText( builder.render() );
	}

	@Override
	public void onStopTracking(LSlider slider) {
		return;
	}
}
