/*
 * Saves the edited image into the shared gallery without asking for a path: it compresses the
 * bitmap, inserts an image record into the media store, resolves that record's file path and
 * copies the compressed file there. A failure after the insert deletes the record again and
 * reports a gallery write error.
 */
package app.activity;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.IOException;

import app.util.AndroidUtils;
import lib.log.Logger;

public class GalleryImageSaver extends ImageSaver {

    public GalleryImageSaver(BasePhotoPanel host) {
        super(host);
    }

    @Override
    public String getStorageName() {
        return "Gallery";
    }

    @Override
    public void start() {
        // There is no path prompt; saveImage runs at once.
        saveInBackground();
    }

    @Override
    protected void saveImage() {
        // Do compress
        String outputFile;
        try {
            // Compress bitmap to proper format
            outputFile = this.compressBitmap();
        }
        catch (Exception e) {
            this.showError(R.string.err_write_img, e);
            return;
        }

        // Title and description are left empty; only the MIME type of the configured format
        // carries information.
        ContentValues values = new ContentValues();
        values.put(Media.TITLE, "");
        values.put(Media.DESCRIPTION, "");
        values.put(Media.MIME_TYPE, this.getMimeType());

        // Insert a media record and resolve its file path
        Uri uri = null;
        String filePath = null;
        try {
            uri = getContext().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
            filePath = AndroidUtils.getFilePath(this.getContext(), uri);
            if (filePath == null) {
                throw new IOException();
            }

            // Copy processed image to gallery destination
            this.copyFile(outputFile, filePath);
        }
        catch (Exception e) {
            // Removing the half-made record and clearing uri routes the flow into the error branch
            // below; delete failures are ignored.
            if (uri != null) {
                try {
                    getContext().getContentResolver().delete(uri, null, null);
                }
                catch (Exception e2) {
                }
                uri = null;
            }
        }

        Logger.debug(this.getClass(), "saveToGallery: uri=" + uri);

        if (uri == null) {
            this.showErrorCode(R.string.err_write_img_gal);
            return;
        }

        this.showToast(R.string.str_gallery_saved);
        // The scan uses the resolved file path, not the content URI.
        this.scanMediaFile(filePath);
    }

}
