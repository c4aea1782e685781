/*
 * Checks the settings screen against the database: each test seeds or reads configuration keys
 * through the AppDatabase singleton, starts SettingsActivity with Robolectric, drives its controls
 * through the Screens helpers, then asserts both the stored key and the label the screen shows for
 * it. setUp resets the singletons before fetching the database, so every test begins with an empty
 * store. open() has to run after any seeding, because the screen reads the values when it starts.
 * The folder tests build real directories under the application cache so the folder picker has
 * something to list.
 */
package app.activity;

import static app.activity.Screens.all;
import static app.activity.Screens.button;
import static app.activity.Screens.clickId;
import static app.activity.Screens.dialog;
import static app.activity.Screens.find;
import static app.activity.Screens.rows;
import static app.activity.Screens.text;
import static app.activity.Screens.touch;
import static app.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.billing.BillingPrefs;
import app.database.AppDatabase;
import lib.ui.widget.LColorView;

/**
 * The settings screen shows the stored values, and each control stores a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Fetched afresh in every setUp; whatever is written through it before open() is what the
     * screen shows.
     */
    private AppDatabase db;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // The reset has to come before getInstance, or db would still point at the previous test's
        // database and its values.
        Screens.resetSingletons();
        db = AppDatabase.getInstance();
    }

    private void open() throws Exception {
        // Starts the screen through Screens.start and keeps the activity for findViewById and
        // window checks; the labels are filled at start, so seed first.
        activity = Screens.start(Robolectric.buildActivity(SettingsActivity.class));
    }

    /**
     * Makes a new directory under the cache folder; mkdirs returns false if the directory already
     * exists or cannot be made, so the assert fails in either case and each path can be used only
     * once per test.
     */
    private static File folder(String path) {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
        assertTrue(dir.mkdirs());
        return dir;
    }

    @Test
    public void viewsShowTheStoredValues() throws Exception {
        // Every key the screen displays is given a value that differs from its default, so each
        // assertion below proves the value was read from the database.
        db.setConfigValue("Home.Save.ExternalLocation", "/sdcard/out");
        db.setConfigValue("Home.Save.ExternalFilename", "{#date#}");
        db.setConfigInt("Drawing.Color", 0xFF102030);
        db.setConfigInt("Drawing.StrokeWidth", 7);
        db.setConfigValue("Object.FontDirectory", "/sdcard/fonts");
        db.setConfigBoolean("Rotation.AutoCrop", false);
        db.setConfigBoolean("Window.ShowStatusBar", true);
        db.setConfigInt("Home.MaxZoom", 500);
        open();
        // The location label joins folder and file name with a slash: "/sdcard/out" and "{#date#}"
        // give "/sdcard/out/{#date#}".
        assertEquals("/sdcard/out/{#date#}", text(R.id.settings_account_text2));
        // The colour is shown as "#" and eight upper-case hex digits of the ARGB value, the width
        // with a "px" suffix, and the maximum zoom with a "%" suffix.
        assertEquals("#FF102030", text(R.id.settings_color_submit_text1));
        assertEquals("7px", text(R.id.settings_size_submit_text1));
        assertEquals("/sdcard/fonts", text(R.id.settings_labels_submit_text1));
        // option1 mirrors Rotation.AutoCrop (seeded false) and option2 mirrors
        // Window.ShowStatusBar (seeded true).
        assertFalse(((CheckBox) activity.findViewById(R.id.settings_ui_option1)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.settings_ui_option2)).isChecked());
        assertEquals("500%", text(R.id.settings_maxzoom_button));
    }

    @Test
    public void accountDialogStoresLocationAndFileName() throws Exception {
        open();
        clickId(R.id.settings_account_change);
        type(R.id.dialog_maccount_folder_edit, "/sdcard/out");
        // The typed name holds a slash and a backslash, and both are removed before it is stored:
        // "my/photo\{#date#}" becomes "myphoto{#date#}". The folder keeps its slashes.
        type(R.id.dialog_maccount_file_edit, "my/photo\\{#date#}");
        // The dialog's first button confirms; both fields are stored and the label is refreshed at
        // once.
        button(0);
        assertEquals("/sdcard/out", db.getConfigValue("Home.Save.ExternalLocation", ""));
        assertEquals("myphoto{#date#}", db.getConfigValue("Home.Save.ExternalFilename", ""));
        assertEquals("/sdcard/out/myphoto{#date#}", text(R.id.settings_account_text2));
    }

    @Test
    public void colorPickerStoresDrawingColorAndWidth() throws Exception {
        open();
        clickId(R.id.settings_line_look_reset);
        View picker = dialog();
        LColorView color = find(picker, LColorView.class);
        // The colour view's first child is a panel whose second child is the square; touching its
        // bottom edge gives value 0, so the colour is stored as 0xFF000000 with full alpha.
        View square = ((ViewGroup) color.getChildAt(0)).getChildAt(1); // the saturation/value square
        touch(square, 0, square.getHeight()); // value 0: black
        // The second SeekBar in the dialog sets the width; the first is skipped.
        SeekBar size = all(picker, SeekBar.class).get(1);
        touch(size, size.getWidth(), size.getHeight() / 2f); // the right end: 32
        button(0);
        assertEquals(0xFF000000, db.getConfigInt("Drawing.Color", 0));
        assertEquals(32, db.getConfigInt("Drawing.StrokeWidth", 0));
        assertEquals("#FF000000", text(R.id.settings_color_submit_text1));
        assertEquals("32px", text(R.id.settings_size_submit_text1));
    }

    @Test
    public void fontFolderComesFromTheFolderPicker() throws Exception {
        // A real directory "type/fonts" is seeded so the picker can list it and move to its parent
        // "type".
        File fonts = folder("type/fonts");
        db.setConfigValue("Object.FontDirectory", fonts.getPath());
        open();
        clickId(R.id.settings_labels_reset);
        // Picking "../" moves the list up one level, and OK stores the absolute path of that
        // parent, which is compared at 121.
        Screens.pick(find(dialog(), ListView.class), "../");
        button(0);
        String parent = fonts.getParentFile().getAbsolutePath();
        assertEquals(parent, db.getConfigValue("Object.FontDirectory", ""));
        assertEquals(parent, text(R.id.settings_labels_submit_text1));
    }

    @Test
    public void optionCheckboxesStoreAutoCropAndStatusBar() throws Exception {
        open();
        // Before any click the window is full screen, because ShowStatusBar starts out false.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Each checkbox stores its new state as soon as it is clicked; there is no confirm button.
        clickId(R.id.settings_ui_option1);
        clickId(R.id.settings_ui_option2);
        assertFalse(db.getConfigBoolean("Rotation.AutoCrop", true));
        assertTrue(db.getConfigBoolean("Window.ShowStatusBar", false));
        attrs = activity.getWindow().getAttributes();
        // The status bar setting is applied to the current window at once: FLAG_FULLSCREEN is
        // cleared without a restart.
        assertEquals(0, attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void maximumZoomSheetStoresThePickedPercent() throws Exception {
        open();
        clickId(R.id.settings_maxzoom_button);
        // Picking a row stores the percent as an int and closes the sheet with no confirm step, so
        // dialog() returns null afterwards.
        Screens.pick(find(dialog(), ListView.class), "700%");
        assertEquals(700, db.getConfigInt("Home.MaxZoom", 0));
        assertEquals("700%", text(R.id.settings_maxzoom_button));
        assertEquals(null, dialog());
    }

    @Test
    public void removeAdsIsNotSupportedAndStaysUnpaid() throws Exception {
        open();
        // With billing unsupported, the click only shows a toast: nothing is recorded as bought
        // and the button stays enabled.
        clickId(R.id.settings_purchase_button1);
        assertEquals(activity.getString(R.string.billing_not_supported_message), ShadowToast.getTextOfLatestToast());
        assertFalse(BillingPrefs.isPurchased(activity, "no.advertisement"));
        assertTrue(activity.findViewById(R.id.settings_purchase_button1).isEnabled());
    }

    @Test
    public void folderPickerListsAndOkGivesThePath() throws Exception {
        // The directory holds one subfolder and one file; the picker lists "../" first, then
        // "sub/" with a trailing slash, then "f.jpg".
        File dir = folder("pick");
        assertTrue(new File(dir, "sub").mkdir());
        assertTrue(new File(dir, "f.jpg").createNewFile());
        open();
        clickId(R.id.settings_account_change);
        EditText field = (EditText) dialog().findViewById(R.id.dialog_maccount_folder_edit);
        field.setText(dir.getPath());
        // The folder button opens the picker at the path already in the field, so the field is
        // filled first.
        clickId(R.id.dialog_maccount_folder_button);
        ListView rows = find(dialog(), ListView.class);
        assertEquals(Arrays.asList("../", "sub/", "f.jpg"), rows(rows));
        Screens.pick(rows, "sub/");
        // "sub" is empty, so after entering it only the "../" row remains.
        assertEquals(Arrays.asList("../"), rows(find(dialog(), ListView.class)));
        button(0);
        // OK writes the absolute path of the current folder back into the account dialog's field;
        // nothing is stored until that dialog is confirmed.
        assertEquals(new File(dir, "sub").getAbsolutePath(), field.getText().toString());
    }
}
