/*
 * Opens the image dialog with null, which ObjectTab treats as creating a new sticker.
 */
package app.activity;

import android.view.View;

class NewPhotoClickListener implements View.OnClickListener {
    final ObjectTab tab;

    NewPhotoClickListener(ObjectTab tab) {
        this.tab = tab;
    }

    public void onClick(View view) {
        this.tab.showImageDialog(null);
    }
}
