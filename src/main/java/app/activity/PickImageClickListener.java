/*
 * Starts a system chooser for image content, after first parking the dialog's sticker and crop
 * view in the tab's pending fields. onActivityResult reads those fields when request code 100
 * comes back.
 */
package app.activity;

import android.content.Intent;
import android.view.View;

import lib.overlay.ImageSticker;

class PickImageClickListener implements View.OnClickListener {
    private final ImageSticker item;
    private final CropView view;
    final ObjectTab tab;

    PickImageClickListener(ObjectTab tab, ImageSticker item, CropView view) {
        this.tab = tab;
        this.item = item;
        this.view = view;
    }

    public void onClick(View clicked) {
        this.tab.pendingItem = this.item;
        this.tab.pendingView = this.view;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        this.tab.startActivityForResult(Intent.createChooser(intent, ""), 100, R.string.app_error_no_dialer);
    }
}
