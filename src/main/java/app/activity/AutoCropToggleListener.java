/*
 * Applies the auto-crop checkbox state to the photo view and saves it in AppSettings, which
 * RotationPanel reads back on view event 1.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

class AutoCropToggleListener implements OnClickListener {

    final RotationPanel owner;
    
    AutoCropToggleListener(RotationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        boolean enabled = ((CheckBox)view).isChecked();
        this.owner.getPhotoView().setRotationAutoCropEnabled(enabled);
        AppSettings.getInstance().setRotationAutoCrop(enabled);
    }
}
