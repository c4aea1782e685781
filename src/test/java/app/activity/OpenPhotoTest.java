package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.device.DeviceInfo;
import lib.ui.widget.LColorView;

/**
 * Jobs 3/4, 5, 8, 26, 27, 35: the editor started as a gallery, another app or the home screen starts it,
 * used through clicks on its views. The helpers here serve SaveTest too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPhotoTest {
    static PhotoViewActivity screen;

    static File jpeg(String name, int w, int h, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static PhotoViewActivity start(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        screen = activity;
        Thread.setDefaultUncaughtExceptionHandler(null);
        settle();
        View notice = dialogView(); // the once-per-version GPU rendering notice of a fresh install
        if (notice != null && find(notice, activity.getString(R.string.ss_Forcerendering)) != null) {
            find(notice, "OK").performClick();
            settle();
        }
        return activity;
    }

    static PhotoViewActivity open(File file) throws Exception {
        return start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg"));
    }

    /** Lets the worker threads finish and runs what they posted. */
    static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && working(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView(); // the display draws the screen
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static boolean working() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().startsWith("TaskThread")) {
                return true;
            }
        }
        return false;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The top dialog still open. */
    static View dialogView() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Clicks the visible view showing the text, in the top dialog if one is open, else on the screen. */
    static void click(PhotoViewActivity activity, int resId) throws Exception {
        click(activity, activity.getString(resId));
    }

    static void click(PhotoViewActivity activity, String text) throws Exception {
        View root = dialogView();
        View view = root != null ? find(root, text) : null;
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), text);
        }
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) { // the label of a compound button
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    static View latest(PhotoViewActivity activity, int id) {
        View root = dialogView();
        return root != null ? root.findViewById(id) : activity.findViewById(id);
    }

    static void clickId(PhotoViewActivity activity, int id) throws Exception {
        assertTrue(latest(activity, id).performClick());
        settle();
    }

    static <T extends View> T findType(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = findType(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(PhotoViewActivity activity, int id) {
        return ((TextView) latest(activity, id)).getText().toString();
    }

    @Test
    public void viewIntentShowsThePhotoTitledByItsName() throws Exception {
        PhotoViewActivity activity = open(jpeg("beach.jpg", 320, 200, 0xFF3366CC));
        Bitmap shown = activity.tabView.getPhotoView().getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertNotNull(find(activity.getWindow().getDecorView(), "beach.jpg"));
        click(activity, R.string.app_highlights); // nothing unsaved: no question, the gallery comes back
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void missingFileIsReportedNotFound() throws Exception {
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        PhotoViewActivity activity = open(gone);
        assertNull(activity.tabView.getPhotoView().getBitmap());
        String message = activity.getString(R.string.Activity_Error_Permission) + ": " + Uri.fromFile(gone);
        assertNotNull(find(dialogView(), message));
    }

    @Test
    public void sentPrivateFileHidesOverwriteOriginal() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpeg("sent.jpg", 120, 80, 0xFF00FF00)))
                .putExtra("ApplicationPrivateFile", "camera");
        PhotoViewActivity activity = start(send);
        assertEquals(120, activity.tabView.getPhotoView().getBitmap().getWidth());
        assertNotNull(find(activity.getWindow().getDecorView(), "sent.jpg"));
        click(activity, R.string.action_save);
        assertNotNull(find(dialogView(), activity.getString(R.string.share_to_gallery)));
        assertNull(find(dialogView(), activity.getString(R.string.text_create_new_copy)));
    }

    @Test
    public void newPhotoHasTheChosenSizeAndColour() throws Exception {
        PhotoViewActivity activity = start(new Intent().setData(Uri.parse("create://photo.editor.example/1.jpg")));
        ((TextView) latest(activity, R.id.photo_create_width)).setText("791");
        ((TextView) latest(activity, R.id.photo_create_height)).setText("300");
        click(activity, R.string.ok);
        assertEquals(View.VISIBLE, latest(activity, R.id.photo_create_memory).getVisibility()); // refused, still open
        assertNull(activity.tabView.getPhotoView().getBitmap());

        ((TextView) latest(activity, R.id.photo_create_width)).setText("400");
        clickId(activity, R.id.photo_create_color);
        findType(dialogView(), LColorView.class).setColor(0xFFCC2211);
        click(activity, R.string.ok); // the colour picker
        click(activity, R.string.ok); // the new-image dialog
        Bitmap bmp = activity.tabView.getPhotoView().getBitmap();
        assertEquals(400, bmp.getWidth());
        assertEquals(300, bmp.getHeight());
        assertEquals(0xFFCC2211, bmp.getPixel(200, 150));
        click(activity, R.string.app_highlights); // a new photo counts as unsaved: leaving asks
        assertNotNull(find(dialogView(), activity.getString(R.string.text_save_processed_image)));
    }

    @Test
    public void tooBigPhotoLoadsAtTheChosenSize() throws Exception {
        PhotoViewActivity activity = open(jpeg("big.jpg", 2400, 1800, 0xFF808080)); // 4.3 MP over a 6 MB budget
        assertNull(activity.tabView.getPhotoView().getBitmap());
        assertNotNull(find(dialogView(), "600 x 450 (low quality)"));
        click(activity, "1200 x 900 (medium quality)");
        Bitmap bmp = activity.tabView.getPhotoView().getBitmap();
        assertEquals(1200, bmp.getWidth());
        assertEquals(900, bmp.getHeight());
        assertEquals(activity.getString(R.string.View_OpenBrowser_NotFound), ShadowToast.getTextOfLatestToast());
        click(activity, R.string.text_information);
        assertEquals("2400 x 1800 (4.3 MP)", text(activity, R.id.resolutionText)); // the original size
        click(activity, R.string.action_close);
        click(activity, R.string.action_save);
        assertNotNull(find(dialogView(), activity.getString(R.string.text_reduce_size)));
    }

    @Test
    public void infoShowsNameTypeAndOriginalSize() throws Exception {
        PhotoViewActivity activity = open(jpeg("info.jpg", 640, 480, 0xFF112233));
        click(activity, R.string.text_information);
        assertEquals("info.jpg", text(activity, R.id.nameText));
        assertEquals("image/jpeg", text(activity, R.id.typeText));
        assertEquals("640 x 480 (0.3 MP)", text(activity, R.id.resolutionText));
    }

    @Test
    public void helpMailsCarryTheDeviceReportAndDoneCloses() throws Exception {
        PhotoViewActivity activity = open(jpeg("help.jpg", 64, 64, 0xFFFFFFFF));
        click(activity, R.string.text_help);
        String report = DeviceInfo.getInstance().getDeviceReport(activity);
        for (int label : new int[] { R.string.send_error, R.string.send_crash }) {
            click(activity, label);
            Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", mail.getType());
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(report));
        }
        click(activity, R.string.action_close);
        assertNull(dialogView());
    }

    @Test
    public void leavingWithUnsavedChangesAsksYesSaveCancel() throws Exception {
        PhotoViewActivity activity = start(new Intent().setData(Uri.parse("create://photo.editor.example/2.jpg")));
        ((TextView) latest(activity, R.id.photo_create_width)).setText("100");
        click(activity, R.string.ok);
        click(activity, R.string.app_highlights);
        click(activity, R.string.action_cancel);
        assertNull(dialogView());
        activity.onBackPressed();
        settle();
        click(activity, R.string.action_save);
        assertNotNull(find(dialogView(), activity.getString(R.string.share_to_gallery)));
        click(activity, R.string.action_close);
        click(activity, R.string.app_highlights);
        assertFalse(activity.isFinishing());
        click(activity, R.string.action_yes);
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(activity).isTaskMovedToBack()); // started from inside the app
    }
}
