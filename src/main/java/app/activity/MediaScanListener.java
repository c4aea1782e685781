/*
 * Receives the media scanner's completion callback for scanMediaFile and only logs the scanned
 * path and the URI the scanner assigned.
 */
package app.activity;

import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;

import lib.log.Logger;

class MediaScanListener implements OnScanCompletedListener {
    final ImageSaver saver;

    MediaScanListener(ImageSaver saver) {
        this.saver = saver;
    }

    public void onScanCompleted(String path, Uri uri) {
        Logger.info(ImageSaver.class, "MediaScannerConnection.scanFile.onScanCompleted: path=" + path + ",uri=" + uri);
    }
}
