/*
 * Removes whatever overlay the photo view reports as selected; ObjectTab enables this button from
 * event 12's selected object.
 */
package app.activity;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
    final ObjectTab tab;

    RemoveClickListener(ObjectTab tab) {
        this.tab = tab;
    }

    public void onClick(View view) {
        this.tab.getPhotoView().removeOverlay(this.tab.getPhotoView().getSelectedOverlayItem());
    }
}
