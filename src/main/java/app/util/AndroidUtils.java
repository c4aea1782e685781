/*
 * Stateless static helpers over views, the soft keyboard, the package manager, path strings and
 * content URIs. The URI lookups share queryString, which reads one column of the first row and
 * always closes its cursor. getFilePath and getDisplayName build on it and fall back when a
 * provider has no such column or the query fails.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers over views, the keyboard, packages, file names and content URIs.
 */
public class AndroidUtils {

    /**
     * Removes the view from its parent, if any, so the caller can add it elsewhere.
     */
    public static View detachView(View view) {
        // The cast assumes any parent is a ViewGroup; a view without a parent comes back
        // unchanged.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public static void hideKeyboard(View view) {
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // Focus comes first because showSoftInput acts only for the view that has input focus;
        // SHOW_IMPLICIT lets the system decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The Done action, or an Enter key press from a hardware keyboard.
     */
    public static boolean isEditorActionDone(int actionId, KeyEvent event) {
        // Checking ACTION_DOWN keeps one Enter press from counting twice, once on key down and
        // once on key up.
        return actionId == EditorInfo.IME_ACTION_DONE || (event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * "/a/b/photo.jpg" gives "photo.jpg".
     */
    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole path is returned; a trailing '/' gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * "photo.jpg" gives {"photo", ".jpg"}; a name without extension gives {name, ""}.
     */
    public static String[] splitExtension(String name) {
        int p = name.lastIndexOf('.');
        // p <= 0 also covers names that start with a dot, so ".nomedia" gives {".nomedia", ""}.
        if (p <= 0) {
            return new String[] { name, "" };
        }
        return new String[] { name.substring(0, p), name.substring(p) };
    }

    /**
     * The path of a file:// URI, else the MediaStore _data column, else null.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryString(context, uri, MediaStore.MediaColumns.DATA);
    }

    /**
     * The provider's display name, else the last path segment.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        return (name != null) ? name : uri.getLastPathSegment();
    }

    /**
     * Null for schemes no provider answers, such as file:// or create://.
     */
    public static String getMimeType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    /**
     * Deletes the MediaStore thumbnails of the image with the URI's numeric id; other URIs have
     * none. The thumbnails are only a cache, so a provider that refuses is ignored.
     */
    @SuppressWarnings("deprecation")
    public static void deleteThumbnail(Context context, Uri uri) {
        String id = uri.getLastPathSegment();
        try {
            // Only an all-digit last segment is taken as the image id; for example,
            // ".../images/media/123" gives "123".
            if (id != null && id.matches("\\d+")) {
                context.getContentResolver().delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Thumbnails.IMAGE_ID + " = ?", new String[] { id });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One column of the URI's first row, or null when there is none or the query fails.
     */
    private static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            // Projects only the one column; a provider lacking it may throw, which lands in the
            // catch and yields null.
            cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getString can itself return null when the stored column value is null.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released on the early return as well as on
            // failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
