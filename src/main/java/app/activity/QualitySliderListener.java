/*
 * Shows a slider's value live in a label by putting it into the template's quality slot and
 * rendering on every progress change; tracking start and stop do nothing.
 */
package app.activity;

import android.widget.TextView;

import lib.template.TextTemplate;
import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

class QualitySliderListener implements SliderCallback {
	private final TextView label;
    private final TextTemplate template;

    final HomeTab owner;

    QualitySliderListener(HomeTab homeTab, TextTemplate template, TextView label) {
        owner = homeTab;
        this.template = template;
		this.label = label;
	}


    @Override
	public String formatValue(int value) {
		return null;
	}

	@Override
	public void onStartTracking(LSlider slider) {
		return;
	}

	@Override
	public void onProgressChanged(LSlider slider, int value, boolean fromUser) {
    	// The same template is reused, so each change overwrites the previous quality before
    	// rendering.
    	template.setValue( "quality", Integer.toString( value ) );
        label.setText( template.render() );
	}

	@Override
	public void onStopTracking(LSlider slider) {
		return;
	}
}
