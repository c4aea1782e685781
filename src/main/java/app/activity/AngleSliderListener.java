/*
 * Forwards user drags of the rotation slider to the photo view, converting the slider's 0–359
 * value with invertAngle before it sets the rotation.
 */
package app.activity;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

class AngleSliderListener
implements SliderCallback {

    final RotationPanel owner;
    
    AngleSliderListener(RotationPanel owner) {
        this.owner = owner;
    }

    @Override
    public String formatValue(int value) {
        return Integer.toString(value);
    }

    @Override
    public void onProgressChanged(LSlider slider, int value, boolean manual) {
        // Only changes flagged as manual are applied, so a progress change reported with manual
        // false does not rotate the view again.
        if (manual) {
            this.owner.getPhotoView().setRotation(this.owner.invertAngle(value));
        }
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
