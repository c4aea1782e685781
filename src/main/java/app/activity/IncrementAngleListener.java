/*
 * Raises the panel's slider angle by one degree and sets the matching view rotation; for example,
 * angle 359 gives invertAngle(360) = 0.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class IncrementAngleListener implements OnClickListener {

    final RotationPanel owner;
    
    IncrementAngleListener(RotationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.getPhotoView().setRotation(this.owner.invertAngle(1.0f + this.owner.angle));
    }
}
