/*
 * Checks that values written to the database come back intact. AppSettings values written by one
 * instance are read back by a fresh instance. The history table keeps only the newest entries up
 * to a limit. ParamMap presets survive insert, select, update and delete, with an encoding that
 * does not depend on key order. Every step runs in one test on the shared database singleton, so
 * later steps see the earlier writes.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppDatabase;
import app.database.HistoryEntry;
import app.database.ParamMap;

/**
 * Settings write through to database.db, history keeps the newest entries, presets round-trip.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void settingsHistoryAndPresetsComeBackFromTheDatabase() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        // read() runs before the first getter; with nothing stored the defaults are 90 and true.
        settings.read();
        assertEquals(90, settings.getJpegQuality());
        assertTrue(settings.isRotationAutoCrop());
        settings.setJpegQuality(75);
        settings.setRotationAutoCrop(false);
        settings.setSaveExternalFilename("{#name#}_{#date#}");
        // A new AppSettings rather than the singleton, so the values can only have come from the
        // database and not from memory.
        AppSettings fresh = new AppSettings(RuntimeEnvironment.getApplication());
        fresh.read();
        assertEquals(75, fresh.getJpegQuality());
        assertFalse(fresh.isRotationAutoCrop());
        assertEquals("{#name#}_{#date#}", fresh.getSaveExternalFilename());

        AppDatabase db = AppDatabase.getInstance();
        // Each add passes the current list and a limit of 3. " b " is stored trimmed, matches the
        // existing "b", and moves it to the front instead of adding a duplicate: after a, b, c, d
        // the newest three are d, c, b, and re-adding b gives b, d, c. The 5 ms sleep keeps each
        // entry's time distinct.
        for (String value : new String[] { "a", "b", "c", "d", " b " }) {
            assertTrue(db.addHistory("Crop.ManualSize", db.selectHistory("Crop.ManualSize"), value, 3));
            Thread.sleep(5);
        }
        List history = db.selectHistory("Crop.ManualSize");
        assertEquals(3, history.size());
        assertEquals("b", ((HistoryEntry) history.get(0)).data);
        assertEquals("d", ((HistoryEntry) history.get(1)).data);

        TreeMap<String, String> values = new TreeMap<String, String>();
        // The font path contains a space, "&", "=" and "%", which the encoding has to carry
        // unchanged; the TreeMap holds the keys in sorted order.
        values.put("Font", "/fonts/My Font&Co=1%.ttf");
        values.put("InitialPosition", "1,4");
        values.put("Angle", "12.5");
        values.put("Enable.Resize", "1");
        values.put("Size", "x");
        ParamMap preset = new ParamMap();
        preset.name = "Title";
        preset.setValues(values);
        long id = db.insertPreset("Object.Text", preset);
        ParamMap loaded = (ParamMap) db.selectPresets("Object.Text").get(0);
        assertEquals(id, loaded.id);
        assertEquals("Title", loaded.name);
        assertEquals(preset.encode(), loaded.encode());
        assertEquals("/fonts/My Font&Co=1%.ttf", loaded.getString("Font", null));
        assertEquals("1,4", loaded.getString("InitialPosition", null));
        assertEquals(12.5f, loaded.getFloat("Angle", 0), 0);
        assertTrue(loaded.getBoolean("Enable.Resize", false));
        // "x" does not parse as an int, so getInt returns the default 7; "Align" is absent, so it
        // returns 3.
        assertEquals(7, loaded.getInt("Size", 7));
        assertEquals(3, loaded.getInt("Align", 3));

        HashMap<String, String> reordered = new HashMap<String, String>();
        // The same pairs are put into a HashMap in descending key order; an equal encode() shows
        // that the encoding does not depend on insertion order.
        for (String key : values.descendingKeySet()) {
            reordered.put(key, values.get(key));
        }
        ParamMap same = new ParamMap();
        same.setValues(reordered);
        assertEquals(preset.encode(), same.encode());

        loaded.name = "Renamed";
        // The update finds the row by the id that selectPresets returned, and only the name
        // changes.
        assertTrue(db.updatePreset(loaded));
        assertEquals("Renamed", ((ParamMap) db.selectPresets("Object.Text").get(0)).name);
        assertTrue(db.deletePreset(id));
        assertEquals(0, db.selectPresets("Object.Text").size());
    }
}
