/*
 * Dismiss handler for the image dialog. It gives the working sticker copy a new PurgeableBitmap
 * and shows that in the crop view, and it runs after apply as well as after cancel.
 */
package app.activity;

import android.content.Context;

import lib.image.bitmap.PurgeableBitmap;
import lib.overlay.ImageSticker;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DismissCallback;

class ResetImageListener implements DismissCallback {
    private final Context context;
    private final ImageSticker item;
    private final CropView view;
    final ObjectTab tab;

    ResetImageListener(ObjectTab tab, ImageSticker item, Context context, CropView view) {
        this.tab = tab;
        this.item = item;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onDismiss(AlertBuilder alertBuilder) {
        this.item.setBitmap(new PurgeableBitmap(this.context));
        this.view.setImage(this.item.getBitmap());
    }
}
