/*
 * Static helpers that say where the app keeps files on external storage and whether that storage
 * is mounted, plus constant build flags that other code branches on. Nothing is cached, so each
 * call asks the Context or Environment again.
 */
package app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's storage folders and its build flags.
 */
public class AppFiles {

    /**
     * Absolute path of name in the folder dir of the app storage on external storage (the camera
     * app writes capture.jpg there), creating the folder. A null name gives the folder itself.
     */
    public static String getPath(Context context, String dir, String name) {
        File folder = context.getExternalFilesDir(dir);
        // A null dir gives the root of the app's external files folder, and the name is then
        // resolved inside it.
        return (name == null) ? folder.getAbsolutePath() : new File(folder, name).getAbsolutePath();
    }

    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only reports MEDIA_MOUNTED_READ_ONLY and
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // Build flags of this build: free (ads and the purchase), not a dev build, a market build with
    // the update check, no storage limit, and the rating/status button shown.
    public static boolean isFreeVersion() {
        return true;
    }

    public static boolean isDevBuild() {
        return false;
    }

    public static boolean isMarketBuild() {
        return true;
    }

    public static boolean isUpdateCheckEnabled() {
        return true;
    }

    public static boolean isExternalStorageLimited() {
        return false;
    }

    public static boolean supportsRating() {
        return true;
    }
}
