/*
 * Overwrites the image's own source file with the edited bitmap after the user confirms in a
 * dialog. start() checks the format and shows the confirmation; choosing the first item in that
 * dialog leads to saveImage() on the background path. saveImage() then compresses to a temporary
 * file and copies it over the source through a file descriptor. Last, it refreshes the thumbnail
 * and the media index.
 */
package app.activity;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.util.AndroidUtils;
import lib.log.Logger;
import lib.ui.widget.ActionSheet;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OriginalSaveAction extends ImageSaver {

    public OriginalSaveAction(BasePhotoPanel host) {
        super(host);
    }

    private Uri resolveFileUri(Uri uri) {
        if (uri.toString().startsWith("content://com.alensw.PicFolder.FileProvider/")) {
            String path = AndroidUtils.getFilePath(getContext(), uri);
            if (path != null) {
                uri = Uri.fromFile(new File(path));
            }
        }
        return uri;
    }

    @Override
    public String getStorageName() {
        return "Original";
    }

    @Override
    public void start() {
        final Uri uri = resolveFileUri(getPreview().getUri());
        // configure() must run before getType() so the type reflects the preview's MIME type.
        configure(getName(), mimeToType(getPreview().getMimeType()), getQuality(), getExifMode()); // init parameters

        int type = getType();
        // A type of 16 ends the action with an error, and no dialog is shown.
        if (type == 16) {
            showErrorCode(R.string.error_save_original_format_not_support);
            return;
        }
        ActionSheet dialog = new ActionSheet(getContext(), 1, 2);
        dialog.setTitleAndMessage(getString(R.string.home_save_original), getString(R.string.error_save_original_confirm));
        dialog.setItemText(0, getString(R.string.common_yes));
        dialog.setItemText(1, getString(R.string.common_cancel));
        // The listener calls saveInBackground() only for item 0, the Yes item.
        dialog.setButtonListener(new OriginalSaveDialogListener(this));
        dialog.show();
        showDialog(dialog);
    }

    @Override
    protected void saveImage() {
        String temppath;
        try {
            // Compresses to a temporary path first, so the original is not opened for writing
            // until encoding has succeeded.
            temppath = compressBitmap();
        } catch (Exception e) {
            showError(R.string.error_save_tmp_failed, e);
            return;
        }

        final Uri uri = resolveFileUri(getPreview().getUri());
        Logger.info(getClass(), "doSave: uri=" + uri);

        // copy file
        ParcelFileDescriptor pfd;
        try {
            // Mode wt opens for writing and truncates, so the old content is replaced rather than
            // partly overwritten.
            pfd = getContext().getContentResolver().openFileDescriptor(uri, "wt");
        } catch (FileNotFoundException e) {
            showError(R.string.error_save_original_failed, e);
            return;
        }

        FileDescriptor fd = pfd.getFileDescriptor();
        try {
            copyToDescriptor(temppath, fd);
        } catch (Exception e) {
            showError(R.string.error_save_original_failed, e);
            return;
        } finally {
            // The descriptor is closed whether the copy succeeded or failed; a failure on close is
            // ignored.
            try {
                pfd.close();
            } catch (IOException e) {
                // Ignore
            }
        }
        showToast(R.string.error_save_original_success);
        // Runs only after a successful copy, so stale thumbnails and index entries are refreshed
        // only when the file really changed.
        AndroidUtils.deleteThumbnail(getContext(), uri);
        scanMediaFile(AndroidUtils.getFilePath(getContext(), uri));
    }

}
