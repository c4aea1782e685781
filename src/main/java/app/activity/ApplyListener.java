/*
 * Apply handler for the image sticker dialog. Button 0 writes the edited copy into the photo view,
 * either as a new overlay or over the original sticker, and any other button only dismisses the
 * dialog.
 */
package app.activity;

import android.content.Context;

import lib.overlay.ImageSticker;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;
import lib.ui.widget.ToastHelper;

class ApplyListener implements ButtonClickCallback {
    private final Context context;
    private final boolean isNew;
    private final ImageSticker item;
    private final ImageSticker originalItem;
    private final CropView view;
    final ObjectTab tab;

    ApplyListener(ObjectTab tab, ImageSticker item, CropView view, boolean isNew, Context context, ImageSticker originalItem) {
        this.tab = tab;
        this.item = item;
        this.view = view;
        this.isNew = isNew;
        this.context = context;
        this.originalItem = originalItem;
    }

    @Override
    public void onButtonClick(AlertBuilder alertBuilder, int which) {
        if (which == 0) {
            // Without a loaded bitmap a toast is shown and the return skips dismissDialog, so the
            // dialog stays open for another pick.
            if (this.item.getBitmap().hasBitmap()) {
                this.item.setCropRect(this.view.getBitmapCropRect());
                if (this.isNew) {
                    // A new sticker gets its own copy because ResetImageListener swaps the working
                    // item's bitmap once the dialog is dismissed.
                    ImageSticker copy = new ImageSticker(this.context);
                    copy.copyFrom(this.item);
                    this.tab.getPhotoView().addOverlay(copy);
                } else {
                    this.originalItem.copyFrom(this.item);
                    this.originalItem.fitBitmapToBounds();
                    this.tab.getPhotoView().postInvalidate();
                }
            } else {
                new ToastHelper(this.tab.getContext()).showResourceToast(R.string.invalid_input);
                return;
            }
        }
        alertBuilder.dismissDialog();
    }
}
