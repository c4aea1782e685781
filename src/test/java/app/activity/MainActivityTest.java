/*
 * Robolectric tests for the home screen. They check its title, its cells and the intents those
 * cells start, including the file browser it opens. Each test resets shared singletons and marks
 * external storage as mounted, then builds the home activity through home(), which dismisses any
 * release notice first. Results from other apps are fed back through Robolectric's shadow
 * activity, which records the intents each activity starts. The tests then check the component and
 * the data Uri of the editor intent that follows.
 */
package app.activity;

import static app.activity.Screens.click;
import static app.activity.Screens.dialog;
import static app.activity.Screens.find;
import static app.activity.Screens.rows;
import static app.activity.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import app.common.AppFiles;
import lib.ui.widget.LTitleBar;

/**
 * The home screen and where its cells lead.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        // Storage is mounted by default, which controls whether the Camera cell is shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private MainActivity home() throws Exception {
        MainActivity activity = Screens.start(Robolectric.buildActivity(MainActivity.class));
        // A notice dialog may appear on start; its first button closes it so that clicks reach the
        // cells.
        if (dialog() != null) {
            Screens.button(0); // the release notice
        }
        return activity;
    }

    private static List<String> cells(Activity activity) {
        List<String> out = new ArrayList<String>();
        // Cells are identified by their title view id and returned in layout order.
        for (TextView t : Screens.all(activity.getWindow().getDecorView(), TextView.class)) {
            if (t.getId() == R.id.main_menu_item_title) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void homeShowsTitleAndCellsAndItsButtonsFinishOrOpenSettings() throws Exception {
        MainActivity activity = home();
        LTitleBar bar = find(screen(), LTitleBar.class);
        assertEquals("Photo Editor", ((TextView) bar.getCenterView()).getText().toString());
        assertEquals(Arrays.asList("Gallery", "Browse files", "New image"), cells(activity));

        // The right title button opens the settings activity, and the left one finishes home.
        bar.getRightView().performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bar.getLeftView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryCellAsksForAnImageAndOpensThePickedOne() throws Exception {
        MainActivity activity = home();
        click("Gallery");
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // Picking from the gallery uses request code 1, and the picked Uri is passed unchanged to
        // the editor.
        assertEquals(1, request.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked, editor.getData());
    }

    @Test
    public void cameraIsRefusedByTheLicenceCheckAndCaptureOpensTheEditor() throws Exception {
        // With storage mounted, the cell list contains no Camera entry.
        assertTrue(cells(home()).indexOf("Camera") < 0); // card mounted: no camera cell

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity activity = home();
        assertEquals(Arrays.asList("Gallery", "Camera", "Browse files", "New image"), cells(activity));
        click("Camera");
        // The check shows an error dialog and starts no activity.
        assertNotNull(find(dialog(), "No camera app is available."));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the capture behind the check
        activity.capturePhoto();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = Uri.fromFile(new File(AppFiles.getPath(activity, "camera", "capture.jpg")));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(output, request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(2, request.requestCode);
        // The capture returns no data, so the editor opens the file it was told to write, marked
        // with the "camera" private-file extra.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(output, editor.getData());
        assertEquals("camera", editor.getStringExtra("ApplicationPrivateFile"));
    }

    @Test
    public void browseCellListsFoldersThenFilesAndOpensAnImage() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "pics");
        // The test creates a folder and two files under external storage to list.
        assertTrue(new File(root, "b").mkdirs());
        assertTrue(new File(root, "c.txt").createNewFile());
        assertTrue(new File(root, "a.jpg").createNewFile());
        MainActivity home = home();
        click("Browse files");
        Intent intent = shadowOf(home).getNextStartedActivity();
        FileBrowserActivity browser = Screens.start(Robolectric.buildActivity(FileBrowserActivity.class, intent));
        ListView rows = find(screen(), ListView.class);
        assertEquals("../", rows(rows).get(0));
        Screens.pick(rows, "pics/");
        // Folders come before files, and both are sorted by name, after the parent entry.
        assertEquals(Arrays.asList("../", "b/", "a.jpg", "c.txt"), rows(rows));

        assertTrue(new File(root, "0.png").createNewFile());
        // Refresh rebuilds the list, so the ListView is looked up again before its rows are read.
        click(R.string.common_refresh);
        rows = find(screen(), ListView.class);
        assertEquals(Arrays.asList("../", "b/", "0.png", "a.jpg", "c.txt"), rows(rows));

        Screens.pick(rows, "a.jpg");
        Intent editor = shadowOf(browser).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root, "a.jpg")), editor.getData());
    }

    @Test
    public void newImageCellOpensTheCreateDialog() throws Exception {
        MainActivity activity = home();
        click("New image");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getData().toString().startsWith("create://photo.editor.example/"));
        Screens.editor(intent);
        // The editor started with the create Uri opens a dialog with a width field.
        assertNotNull(dialog().findViewById(R.id.photo_create_width));
    }

    @Test
    public void errorSheetWhenNoAppAnswers() throws Exception {
        // Robolectric is made to fail starting any activity that no installed app resolves, so the
        // gallery request cannot be answered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home();
        click("Gallery");
        View sheet = dialog();
        assertEquals("No app found to pick an image.", ((TextView) sheet.findViewById(R.id.message)).getText().toString());
        // The first button closes the error sheet.
        Screens.button(0);
        assertFalse(sheet.isShown());
    }
}
