/*
 * Lowers the panel's slider angle by one degree and sets the matching view rotation; for example,
 * angle 0 gives invertAngle(-1) = 1.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DecrementAngleListener implements OnClickListener {

    final RotationPanel owner;
    
    DecrementAngleListener(RotationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.getPhotoView().setRotation(this.owner.invertAngle(this.owner.angle - 1.0f));
    }
}
