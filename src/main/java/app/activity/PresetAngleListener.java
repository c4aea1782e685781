/*
 * Sets the rotation to one fixed preset angle from the panel's angleSteps, converted through
 * invertAngle; for example, preset 90 sets view rotation 270.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PresetAngleListener implements OnClickListener {

    final RotationPanel owner;
	private final int angleValue;
	
	PresetAngleListener(RotationPanel owner, int value) {
        this.owner = owner;
		this.angleValue = value;
	}
	
	@Override
	public void onClick(View view) {
		this.owner.getPhotoView().setRotation(this.owner.invertAngle(this.angleValue));
	}
}
