/*
 * Base for the save destinations: it holds the output format chosen by configure, encodes the
 * host's bitmap to a scratch file in the app's save area, optionally writes EXIF into a second
 * scratch file, and copies files. Subclasses override start to gather a destination and saveImage
 * to deliver the file; saveInBackground runs saveImage on a worker, and results come back through
 * a Handler made with the saver, which shows toasts, starts intents or reports errors and then
 * calls the optional SaveListener.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Handler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.common.AppFiles;
import app.view.ImageSource;
import lib.image.metadata.ExifEditor;
import lib.log.Logger;
import lib.ui.widget.DialogController;
import lib.ui.widget.Overlay;

public class ImageSaver {

    final BasePhotoPanel host;
    /**
     * Type code: 1 JPEG, 2 PNG, 16 anything else; mimeToType also knows 4 GIF and 8 BMP, which
     * configure folds into 16.
     */
    private int type;
    private Bitmap.CompressFormat format;
    private String mimeType;
    private int quality;
    private int exifMode;
    /**
     * Cleared by every configure, so a destination must be set again after each reconfiguration.
     */
    private String outputPath;
    private String name;
    private String extension;
    SaveListener listener;
    /**
     * Created with the saver, so it is bound to the looper of the constructing thread; messages
     * posted from the save worker are handled there.
     */
    private final Handler handler = new SaveHandler(this);

    public ImageSaver(BasePhotoPanel host) {
        this.host = host;

        // Starts in the unknown type with an empty name, quality 0 and EXIF mode 0 until configure
        // is called again.
        this.configure("", 16, 0, 0);
    }

    /**
     * Null and any MIME type other than the four listed map to 16; matching is exact and
     * case-sensitive, so image/JPEG gives 16.
     */
    public static int mimeToType(String mime) {
        if (mime == null)
            return 16;

        if (mime.equals("image/jpeg"))
            return 1;
        if (mime.equals("image/png"))
            return 2;
        if (mime.equals("image/gif"))
            return 4;
        if (mime.equals("image/bmp"))
            return 8;

        return 16;
    }

    public static String typeToExtension(int type) {
        if (type == 1)
            return ".jpg";
        if (type == 2)
            return ".png";
        if (type == 4)
            return ".gif";
        if (type == 8)
            return ".bmp";

        // Fallback for 16 and any other code.
        return ".---";
    }

    /**
     * Removes image.dat and image_exif.dat, compressBitmap's outputs, from the "save" area. Delete
     * failures are only logged.
     */
    private void deleteOldFiles() {
        String outputPath = AppFiles.getPath(this.getContext(), "save", "image.dat");
        try {
            File outputFile = new File(outputPath);
            if (outputFile.exists())
                outputFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        outputPath = AppFiles.getPath(this.getContext(), "save", "image_exif.dat");
        try {
            File outputFile = new File(outputPath);
            if (outputFile.exists())
                outputFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStorageName() {
        return "None";
    }

    /**
     * A null exception leaves only the resource text, which is how showErrorCode uses it.
     */
    protected void showError(int resId, Exception e) {
        String str = getString(resId);
        if (e != null) {
            str += "\n" + e.toString();
        }
        // What 1 is the failure branch of SaveHandler: the host shows the error, then onFailure is
        // called.
        handler.sendMessage(handler.obtainMessage(1, str));
    }

    protected void startIntent(Intent intent) {
        // What 0 with arg1 1 makes SaveHandler start the intent instead of showing a toast, and it
        // then counts as success.
        handler.sendMessage(handler.obtainMessage(0, 1, 0, intent));
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    /**
     * Only 1 and 2 keep their code. PNG always gets quality 100; every other code becomes 16 and
     * is encoded as JPEG with the given quality and MIME type image/unknown.
     */
    public void configure(String name, int type, int quality, int exifMode) {
        this.name = name;

        if (type == 1) {
            this.type = 1;
            this.format = Bitmap.CompressFormat.JPEG;
            this.mimeType = "image/jpeg";
            this.extension = ImageSaver.typeToExtension(type);
            this.quality = quality;
        }
        else if (type == 2) {
            this.type = type;
            this.format = Bitmap.CompressFormat.PNG;
            this.mimeType = "image/png";
            this.extension = ImageSaver.typeToExtension(type);
            this.quality = 100;
        }
        else {
            this.type = 16;
            this.format = Bitmap.CompressFormat.JPEG;
            this.mimeType = "image/unknown";
            this.extension = ImageSaver.typeToExtension(type);
            this.quality = quality;
        }
        this.exifMode = exifMode;

        this.outputPath = null;
    }

    public void start() {
    }

    protected void saveImage() {
    }

    /**
     * Same chunked copy as copyFile but into an already open descriptor; closing the stream here
     * also closes that descriptor.
     */
    protected void copyToDescriptor(String srcFile, FileDescriptor dstDescriptor) throws IOException {
        int len;
        File srcFileObj = new File(srcFile);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFileObj);
            fos = new FileOutputStream(dstDescriptor);

            byte[] buf = new byte[1024];
            while ((len = fis.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, len);
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks; the destination is created or truncated. Open, read and write
     * errors are logged and rethrown to the caller, while close errors are only logged, so a
     * failed close does not fail the copy.
     */
    protected void copyFile(String srcFile, String dstFile) throws IOException {
        int len;
        File srcFileObj = new File(srcFile);
        File dstFileObj = new File(dstFile);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFileObj);
            fos = new FileOutputStream(dstFileObj);

            byte[] buf = new byte[1024];
            while ((len = fis.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, len);
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    protected void showDialog(Overlay overlay) {
        host.register(overlay);
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getType() {
        return type;
    }

    public int getQuality() {
        return quality;
    }

    public int getExifMode() {
        return exifMode;
    }

    /**
     * Never null: a null name reads as unknown, which then feeds the file-name template.
     */
    public String getName() {
        return name != null ? name : "unknown";
    }

    public String getExtension() {
        return extension;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /**
     * Shows the spinner while saveImage runs on the controller's worker thread.
     */
    protected void saveInBackground() {
        DialogController confirm = new DialogController(this.getContext());
        confirm.showWhile(new SaveRunnable(this));
    }

    protected void scanMediaFile(String path) {
        // A null path is skipped; the scan is issued on the application context and completes in
        // MediaScanListener, which only logs.
        if (path != null) {
            MediaScannerConnection.scanFile(this.getContext().getApplicationContext(), new String[] { path }, null,
                    new MediaScanListener(this));
        }
    }

    protected void showToast(int resId) {
        String str = getString(resId);
        // What 0 with arg1 0 shows the text as a toast and then counts as success for the
        // listener.
        handler.sendMessage(handler.obtainMessage(0, 0, 0, str));
    }

    protected int dpToPx(int dp) {
        return this.host.dpToPx(dp);
    }

    protected int dimenPixels(int resId) {
        return this.host.dimenPixels(resId);
    }

    protected void showErrorCode(int resId) {
        showError(resId, null);
    }

    protected String getString(int resId) {
        return host.getString(resId);
    }

    protected Context getContext() {
        return host.getContext();
    }

    protected Bitmap getBitmap() {
        return host.getPhotoView().getBitmap();
    }

    protected ImageSource getPreview() {
        return host.getPhotoView().getImageInfo();
    }

    protected String compressBitmap() throws IOException {
        Logger.info(this.getClass(), "Format=" + format + ",Quality=" + quality);

        // Clearing both scratch files first keeps an earlier save's output from lingering.
        this.deleteOldFiles();

        Bitmap bmp = this.getBitmap();

        String outputFile = null;

        outputFile = AppFiles.getPath(this.getContext(), "save", "image.dat");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
            // A failed encode is an error, like a failed write.
            if (!bmp.compress(format, quality, fos))
                throw new IOException("compress failed");
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { }
            }
        }

        // Only JPEG output gets EXIF handling; PNG and type 16 return the plain encoding.
        if (type != 1)
            return outputFile;
        
        // EXIF mode 2 also skips metadata; mode 1 is passed to the writer as true and other modes
        // as false.
        if (exifMode == 2)
            return outputFile;
        
        ExifEditor exif = this.getPreview().getExifEditor();
        // The recorded size is set to the encoded bitmap's dimensions.
        exif.setImageSize(bmp.getWidth(), bmp.getHeight());
        // normalize orientation
        exif.setOrientationOverride(ExifInterface.ORIENTATION_NORMAL);
        String exifOutputFile = AppFiles.getPath(this.getContext(), "save", "image_exif.dat");
        int writeErr = 0;
        writeErr = exif.write(outputFile, exifOutputFile, exifMode == 1);
        // Only a positive result returns the EXIF copy: -1 and 0 both fall back to image.dat,
        // while 1 returns image_exif.dat.
        if (writeErr < 0)
            return outputFile;
        
        if (writeErr == 0)
            return outputFile;
        
        return exifOutputFile;
    }

}
