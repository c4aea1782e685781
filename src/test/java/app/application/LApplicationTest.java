/*
 * Checks that LApplication.onCreate moves the legacy "config" and "history" preferences into
 * AppDatabase and re-applies a strings.ini kept in the app's private files. The test seeds all
 * three, calls onCreate again on the running application, waits for the migration thread, and then
 * reads the results back.
 */
package app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.R;
import app.database.AppDatabase;
import app.database.HistoryEntry;
import lib.resmap.StringResources;

/**
 * A start converts the legacy prefs into the database and brings back the loaded strings.ini.
 */
@RunWith(RobolectricTestRunner.class)
public class LApplicationTest {

    @Test
    public void restartMigratesLegacyPrefsAndReloadsStrings() throws Exception {
        LApplication app = (LApplication) RuntimeEnvironment.getApplication();
        assertSame(app, LApplication.getInstance());

        // The legacy key Save.ExternalFilename is expected back as Home.Save.ExternalFilename; the
        // other two keys keep their names.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("Save.ExternalFilename", "{#date#}").putInt("Home.MaxZoom", 400)
                .putBoolean("Rotation.AutoCrop", false).commit();
        // A history list is one tab-separated string; the entries are trimmed and blank ones
        // dropped, so "4:3\t \t16:9 " yields "4:3" and "16:9". The TreeSet sorts them, so the
        // order in the database does not matter.
        app.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
                .putString("Crop.ManualRatio", "4:3\t \t16:9 ").commit();
        try (FileOutputStream out = app.openFileOutput("strings.ini", Context.MODE_PRIVATE)) {
            out.write("common_ok = Okay\n".getBytes("UTF-8"));
        }

        // Running onCreate again finds the seeded preferences and starts the migration, announced
        // by a toast.
        app.onCreate();
        assertEquals("Updating database...", ShadowToast.getTextOfLatestToast());
        // Joins every thread whose class is named MigrationThread, so the reads below see the
        // finished migration.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getSimpleName().equals("MigrationThread")) {
                t.join();
            }
        }
        AppDatabase db = AppDatabase.getInstance();
        List history = db.selectHistory("Crop.ManualRatio");
        Set<String> data = new TreeSet<String>();
        for (Object e : history) {
            data.add(((HistoryEntry) e).data);
        }
        assertEquals("[16:9, 4:3]", data.toString());
        assertEquals("{#date#}", db.getConfigValue("Home.Save.ExternalFilename", ""));
        assertEquals(400, db.getConfigInt("Home.MaxZoom", 0));
        // A boolean false arrives as the string "0".
        assertEquals("0", db.getConfigValue("Rotation.AutoCrop", ""));
        // The strings.ini in private files is applied again at start, so common_ok reads "Okay".
        assertEquals("Okay", StringResources.getString(app, R.string.common_ok));
    }
}
