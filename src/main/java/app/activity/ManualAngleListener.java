/*
 * Opens the rotation panel's manual angle entry dialog when the slider box's button is clicked.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ManualAngleListener implements OnClickListener {

    final RotationPanel owner;
    
    ManualAngleListener(RotationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.showManualAngleDialog();
    }
}
