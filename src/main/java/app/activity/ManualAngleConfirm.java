/*
 * When OK (index 0) is pressed, applies the angle typed into the manual-angle dialog and records
 * it in the "Rotation.ManualAngle" history that the dialog's preset buttons are built from.
 */
package app.activity;

import android.widget.EditText;

import java.util.List;

import app.database.AppDatabase;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class ManualAngleConfirm
implements ButtonClickCallback {

    final RotationPanel owner;
	private final EditText angleInput;
	private final List presets;
	
	ManualAngleConfirm(RotationPanel owner, EditText angleInput, List histories) {
		this.owner = owner;
		this.angleInput = angleInput;
		this.presets = histories;
	}
	
	@Override
	public void onButtonClick(AlertBuilder dialog, int index) {
		if (index == 0) {
			float angle;
			try {
				// Unparsable text becomes 0. No range check is made, so 90 becomes view rotation
				// 270 and 370 becomes -10 through invertAngle. History stores Float.toString, e.g.
				// "90.0".
				angle = Float.parseFloat(angleInput.getText().toString());
			} catch (Exception e) {
				angle = 0.0f;
			}
			this.owner.getPhotoView().setRotation(this.owner.invertAngle(angle));
			AppDatabase.getInstance().addHistory("Rotation.ManualAngle", this.presets, Float.toString(angle), 5);
		}
		dialog.dismissDialog();
	}
}
