/*
 * Drives the photo editor through its views, one scenario per test: a file opened by a view
 * intent, a missing file, a file sent with the ApplicationPrivateFile extra, a newly created
 * photo, a photo too big to load whole, the information and help dialogs, and leaving with unsaved
 * changes. Each test starts the editor through Screens.open or Screens.editor, then clicks and
 * types through Screens helpers that settle worker threads after every step. It then checks the
 * shown bitmap, the dialogs and the texts.
 */
package app.activity;

import static app.activity.Screens.click;
import static app.activity.Screens.clickId;
import static app.activity.Screens.dialog;
import static app.activity.Screens.editor;
import static app.activity.Screens.find;
import static app.activity.Screens.open;
import static app.activity.Screens.picture;
import static app.activity.Screens.screen;
import static app.activity.Screens.settle;
import static app.activity.Screens.text;
import static app.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.device.DeviceInfo;
import lib.ui.widget.LColorView;

/**
 * The editor started as a gallery, another app or the home screen starts it,
 * used through clicks on its views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPhotoTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the editor never picks up settings, database or device
        // objects an earlier test created.
        Screens.resetSingletons();
    }

    @Test
    public void viewIntentShowsThePhotoTitledByItsName() throws Exception {
        PhotoViewActivity activity = open(picture("beach.jpg", 320, 200, 0xFF3366CC, 0xFF3366CC));
        Bitmap shown = activity.tabView.getPhotoView().getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertNotNull(find(activity.getWindow().getDecorView(), "beach.jpg"));
        click(R.string.app_highlights); // nothing unsaved: no question, the gallery comes back
        // Leaving must both finish the editor and move its task back, because a view intent from
        // outside opened it.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void missingFileIsReportedNotFound() throws Exception {
        // Only a path is built and nothing is written, so the file does not exist when the editor
        // reads it.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        PhotoViewActivity activity = open(gone);
        assertNull(activity.tabView.getPhotoView().getBitmap());
        // The expected message is the permission error string, a colon and a space, then the file:
        // URI of the missing path.
        String message = activity.getString(R.string.Activity_Error_Permission) + ": " + Uri.fromFile(gone);
        assertNotNull(find(dialog(), message));
    }

    @Test
    public void sentPrivateFileHidesOverwriteOriginal() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture("sent.jpg", 120, 80, 0xFF00FF00, 0xFF00FF00)))
                .putExtra("ApplicationPrivateFile", "camera");
        // editor rather than open, because the share intent is already built; editor only sets its
        // target class.
        PhotoViewActivity activity = editor(send);
        assertEquals(120, activity.tabView.getPhotoView().getBitmap().getWidth());
        assertNotNull(find(activity.getWindow().getDecorView(), "sent.jpg"));
        click(R.string.action_save);
        // The save dialog still offers the gallery saver but leaves out text_create_new_copy, the
        // entry that overwrites the source file.
        assertNotNull(find(dialog(), activity.getString(R.string.share_to_gallery)));
        assertNull(find(dialog(), activity.getString(R.string.text_create_new_copy)));
    }

    @Test
    public void newPhotoHasTheChosenSizeAndColour() throws Exception {
        PhotoViewActivity activity = editor(new Intent().setData(Uri.parse("create://photo.editor.example/1.jpg")));
        // 791 x 300 is refused: after OK the memory notice stays visible and no bitmap is set.
        type(R.id.photo_create_width, "791");
        type(R.id.photo_create_height, "300");
        click(R.string.ok);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.photo_create_memory).getVisibility()); // refused, still open
        assertNull(activity.tabView.getPhotoView().getBitmap());

        // Only the width changes, because the height field keeps 300, giving 400 x 300.
        type(R.id.photo_create_width, "400");
        clickId(R.id.photo_create_color);
        // The colour is set on the picker's colour view directly, without touch events.
        find(dialog(), LColorView.class).setColor(0xFFCC2211);
        click(R.string.ok); // the colour picker
        click(R.string.ok); // the new-image dialog
        Bitmap bmp = activity.tabView.getPhotoView().getBitmap();
        assertEquals(400, bmp.getWidth());
        assertEquals(300, bmp.getHeight());
        // (200, 150) is the centre of the 400 x 300 bitmap, so the fill reaches the middle and not
        // only an edge.
        assertEquals(0xFFCC2211, bmp.getPixel(200, 150));
        click(R.string.app_highlights); // a new photo counts as unsaved: leaving asks
        assertNotNull(find(dialog(), activity.getString(R.string.text_save_processed_image)));
    }

    @Test
    public void tooBigPhotoLoadsAtTheChosenSize() throws Exception {
        PhotoViewActivity activity = open(picture("big.jpg", 2400, 1800, 0xFF808080, 0xFF808080)); // 4.3 MP over a 6 MB budget
        assertNull(activity.tabView.getPhotoView().getBitmap());
        // The offered sizes shrink each side: 600 x 450 is a quarter of 2400 x 1800 and 1200 x 900
        // a half.
        assertNotNull(find(dialog(), "600 x 450 (low quality)"));
        click("1200 x 900 (medium quality)");
        Bitmap bmp = activity.tabView.getPhotoView().getBitmap();
        assertEquals(1200, bmp.getWidth());
        assertEquals(900, bmp.getHeight());
        // The reduced load ends with a toast showing the View_OpenBrowser_NotFound string.
        assertEquals(activity.getString(R.string.View_OpenBrowser_NotFound), ShadowToast.getTextOfLatestToast());
        click(R.string.text_information);
        assertEquals("2400 x 1800 (4.3 MP)", text(R.id.resolutionText)); // the original size
        click(R.string.action_close);
        // Saving a reduced photo shows the text_reduce_size question first.
        click(R.string.action_save);
        assertNotNull(find(dialog(), activity.getString(R.string.text_reduce_size)));
    }

    @Test
    public void infoShowsNameTypeAndOriginalSize() throws Exception {
        PhotoViewActivity activity = open(picture("info.jpg", 640, 480, 0xFF112233, 0xFF112233));
        click(R.string.text_information);
        assertEquals("info.jpg", text(R.id.nameText));
        assertEquals("image/jpeg", text(R.id.typeText));
        // 640 x 480 is 307,200 pixels, shown as 0.3 MP to one decimal.
        assertEquals("640 x 480 (0.3 MP)", text(R.id.resolutionText));
    }

    @Test
    public void helpMailsCarryTheDeviceReportAndDoneCloses() throws Exception {
        PhotoViewActivity activity = open(picture("help.jpg", 64, 64, 0xFFFFFFFF, 0xFFFFFFFF));
        click(R.string.text_help);
        String report = DeviceInfo.getInstance().getDeviceReport(activity);
        for (int label : new int[] { R.string.send_error, R.string.send_crash }) {
            click(label);
            // Each click starts a chooser whose EXTRA_INTENT holds the mail, and
            // getNextStartedActivity takes started intents in order, so each pass reads its own
            // click's mail.
            Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", mail.getType());
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(report));
        }
        click(R.string.action_close);
        assertNull(dialog());
    }

    @Test
    public void leavingWithUnsavedChangesAsksYesSaveCancel() throws Exception {
        // A new photo typed 100 wide, with the height left as the dialog holds it.
        PhotoViewActivity activity = editor(new Intent().setData(Uri.parse("create://photo.editor.example/2.jpg")));
        type(R.id.photo_create_width, "100");
        click(R.string.ok);
        click(R.string.app_highlights);
        click(R.string.action_cancel);
        assertNull(dialog());
        // The back key asks the same question; settle runs here because only the click helpers
        // settle by themselves.
        activity.onBackPressed();
        settle();
        // Save inside the question opens the save dialog, recognised by its gallery entry.
        click(R.string.action_save);
        assertNotNull(find(dialog(), activity.getString(R.string.share_to_gallery)));
        click(R.string.action_close);
        click(R.string.app_highlights);
        // The editor stays open until Yes is pressed.
        assertFalse(activity.isFinishing());
        click(R.string.action_yes);
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(activity).isTaskMovedToBack()); // started from inside the app
    }
}
