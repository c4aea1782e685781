/*
 * Loads the picked image into the dialog's sticker copy. When loading returns 0, the crop view
 * shows the image with the sticker's crop rectangle. Codes 1, 2 and 3 post the too-large,
 * load-failure and insufficient-memory messages, and any other code posts the generic load error.
 */
package app.activity;

import android.net.Uri;

import lib.overlay.ImageSticker;

class ImportImageTask implements Runnable {
    private final ImageSticker item;
    private final Uri uri;
    private final CropView view;
    final ObjectTab tab;

    ImportImageTask(ObjectTab tab, ImageSticker item, Uri uri, CropView view) {
        this.tab = tab;
        this.item = item;
        this.uri = uri;
        this.view = view;
    }

    @Override
    public void run() {
        int result = this.item.loadFromUri(this.uri);
        if (result == 0) {
            this.view.setImage(this.item.getBitmap());
            this.view.setBitmapCropRect(this.item.getCropRect());
        } else if (result == 1) {
            this.tab.postError(R.string.photo_size_too_large);
        } else if (result == 2) {
            this.tab.postError(R.string.error_load_photo);
        } else if (result == 3) {
            this.tab.postError(R.string.error_memory_insufficient);
        } else {
            this.tab.postError(R.string.filter_load_photo_error);
        }
    }
}
