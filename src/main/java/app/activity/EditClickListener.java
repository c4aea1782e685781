/*
 * Opens the editor that matches the selected overlay: the text dialog for a GradientTextView and
 * the image dialog for an ImageSticker. With nothing selected, or any other overlay type, the
 * click does nothing.
 */
package app.activity;

import android.view.View;

import lib.overlay.GradientTextView;
import lib.overlay.ImageSticker;
import lib.overlay.OverlayItem;

class EditClickListener implements View.OnClickListener {
    final ObjectTab tab;

    EditClickListener(ObjectTab tab) {
        this.tab = tab;
    }

    public void onClick(View view) {
        OverlayItem selectedOverlay = this.tab.getPhotoView().getSelectedOverlayItem();
        if (selectedOverlay != null) {
            if (selectedOverlay instanceof GradientTextView) {
                this.tab.showTextDialog((GradientTextView) selectedOverlay);
            } else if (selectedOverlay instanceof ImageSticker) {
                this.tab.showImageDialog((ImageSticker) selectedOverlay);
            }
        }
    }
}
