/*
 * Keeps the app's settings, input history and named presets in one SQLite database, reached
 * through a lazily created singleton. CONFIG holds name/value strings that the typed getters and
 * setters convert through getConfigValue and setConfigValue. HISTORY and PRESET rows are grouped
 * by a category string and stamped with currentTime(). The config, insert, select, update, delete
 * and addHistory methods each run inside synchronized(this), which also guards the two cached
 * compiled statements. onCreate builds the tables, and startMigrationIfNeeded moves the older
 * "config" and "history" SharedPreferences into them on a background thread.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.application.LApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lib.log.Logger;
import lib.ui.widget.ToastHelper;

public class AppDatabase extends DatabaseHelper
{
    /**
     * Single shared instance returned by getInstance; it is created on the first call and never
     * reset.
     */
    private static AppDatabase instance;

    /**
     * Compiled SELECT for one CONFIG value, built on the first getConfigValue call and reused with
     * fresh bindings each time; it is shared state, so it is only touched under
     * synchronized(this).
     */
    private SQLiteStatement configQuery;
    /**
     * Compiled INSERT OR REPLACE for CONFIG, built on the first setConfigValue call; because NAME
     * is the primary key, writing an existing name replaces its row instead of adding a second
     * one.
     */
    private SQLiteStatement configUpsert;

    /**
     * Protected so outside code goes through getInstance, while subclasses can still construct
     * their own.
     */
    protected AppDatabase(Context context)
    {
        // Opens or creates database.db at schema version 1 with the default cursor factory; a
        // higher version number would route through onUpgrade, which only logs.
        super(context, "database.db", null, 1);
    }

    /**
     * Lazily builds the instance on the first call from LApplication.getInstance(); later calls
     * return the same object.
     */
    public static AppDatabase getInstance()
    {
        if (instance == null)
        {
            instance = new AppDatabase(LApplication.getInstance());
        }
        return instance;
    }

    /**
     * Creates the three tables the rest of the class uses. HISTORY and PRESET use an INTEGER _ID
     * primary key, so SQLite assigns the row id that insert returns and that delete and update
     * match on.
     */
    private void createTables(SQLiteDatabase db)
    {
        try
        {
            db.execSQL(
                    "CREATE TABLE CONFIG ("

                    + "NAME     VARCHAR NOT NULL,"
                    + "VALUE    VARCHAR,"

                    + "PRIMARY KEY(NAME) )");

            db.execSQL(
                    "CREATE TABLE HISTORY ("

                    + "_ID      INTEGER NOT NULL,"
                    + "CATEGORY VARCHAR NOT NULL,"
                    + "DATA     VARCHAR NOT NULL,"
                    + "TIME     INTEGER NOT NULL,"

                    + "PRIMARY KEY(_ID) )");

            db.execSQL(
                    "CREATE TABLE PRESET ("

                    + "_ID      INTEGER NOT NULL,"
                    + "CATEGORY VARCHAR NOT NULL,"
                    + "NAME     VARCHAR NOT NULL,"
                    + "DATA     VARCHAR NOT NULL,"
                    + "TIME     INTEGER NOT NULL,"

                    + "PRIMARY KEY(_ID) )");
        }
        catch (SQLException e)
        {
            // A failure is only logged and not rethrown, so onCreate completes without the tables
            // whose statements did not run.
            Logger.error(this.getClass(),
                    "createTable: couldn't create table: " + e);
            return;
        }
    }

    /**
     * Copies legacy SharedPreferences into CONFIG and HISTORY, then clears and deletes the old
     * files so startMigrationIfNeeded stops finding them. It runs on MigrationThread and is not
     * synchronized itself; each table write it makes takes the lock on its own.
     */
    void convertLegacyPrefs(Context context)
    {
        // Guards against running twice. The flag is set before any copying, so a conversion that
        // stops partway is not retried on a later call.
        if (getInstance().getConfigInt("System.ConfigConverted", 0) > 0)
        {
            Logger.error(this.getClass(), "Config already converted");
            return;
        }
        getInstance().setConfigInt("System.ConfigConverted", 1);

        SharedPreferences prefs = context
                .getSharedPreferences("config", Context.MODE_PRIVATE);
        Map values = prefs.getAll();

        try
        {
            // Iterates over an array copy of the entry set. Only String, Integer and Boolean
            // values are carried over; other stored types leave value null and are skipped.
            // Example: true becomes "1" and 42 becomes "42".
            for (Object object : values.entrySet().toArray())
            {
                Map.Entry entry = (Map.Entry) object;
                String name = (String) entry.getKey();
                Object stored = entry.getValue();

                String value = null;

                if (stored == null)
                    value = null;
                else if (stored instanceof String)
                    value = (String) stored;
                else if (stored instanceof Integer)
                    value = "" + stored;
                else if (stored instanceof Boolean)
                    value = ((Boolean) stored) ? "1" : "0";

                if (value != null)
                {
                    // Keys starting with "Save." are moved under the Home prefix, e.g.
                    // "Save.Width" becomes "Home.Save.Width".
                    if (name.startsWith("Save."))
                        name = "Home." + name;

                    setConfigValue(name, value);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Each cleanup step has its own try, so a failure while clearing the preferences does
            // not prevent deleting the file.
            prefs.edit().clear().commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Deleting the XML file is what makes startMigrationIfNeeded find no config.xml on
            // later launches.
            new File(context.getApplicationInfo().dataDir + "/shared_prefs/config.xml")
                    .delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Logger.error(this.getClass(), "Config converted");

        // Second phase: each history preference key is a category, and its String value holds
        // tab-separated entries, each inserted as its own HISTORY row stamped with the current
        // time.
        prefs = context.getSharedPreferences("history", Context.MODE_PRIVATE);
        values = prefs.getAll();

        try
        {
            for (Object object : values.entrySet().toArray())
            {
                Map.Entry entry = (Map.Entry) object;
                String category = (String) entry.getKey();
                Object stored = entry.getValue();

                String data = null;

                if (stored instanceof String)
                    data = (String) stored;

                if (data != null)
                {
                    HistoryEntry[] list = parseHistoryEntries(category, data);

                    for (HistoryEntry e : list)
                    {
                        insertHistory(category, e);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            prefs.edit().clear().commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            new File(context.getApplicationInfo().dataDir + "/shared_prefs/history.xml")
                    .delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Logger.error(this.getClass(), "History converted");
    }

    /**
     * Splits on tab characters, trims each piece and drops empty ones, returning entries with only
     * data set. Example: "a<TAB> b <TAB><TAB>" gives two entries, "a" and "b"; null input gives an
     * empty array.
     */
    private HistoryEntry[] parseHistoryEntries(String category, String entriesString)
    {
        ArrayList entries = new ArrayList();
        if (entriesString != null)
        {
            String[] vals = entriesString.split("\\t");
            for (int i = 0; i < vals.length; ++i)
            {
                vals[i] = vals[i].trim();
                if (vals[i].length() > 0)
                    entries.add(vals[i]);
            }
        }
        HistoryEntry[] list = new HistoryEntry[entries.size()];
        for (int i = 0; i < entries.size(); ++i)
        {
            list[i] = new HistoryEntry();
            list[i].data = (String) entries.get(i);
        }
        return list;
    }

    /**
     * Builds the schema when the database is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Logger.verbose(this.getClass(), "onCreate");

        createTables(db);
    }

    /**
     * Only logs the version change; no table is altered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.info(this.getClass(), "onUpgrade: from version " + oldVersion
                + " to " + newVersion);
    }

    /**
     * Reads the stored string and parses it. A missing row, a null VALUE or non-numeric text all
     * leave defaultValue unchanged. Example: stored "7" returns 7, while stored "abc" returns the
     * default.
     */
    public int getConfigInt(String name, int defaultValue)
    {
        synchronized (this)
        {
            String value = getConfigValue(name, "" + defaultValue);
            try
            {
                defaultValue = Integer.parseInt(value);
            }
            catch (Exception e)
            {
            }
        }
        return defaultValue;
    }

    /**
     * Appends one row to HISTORY with the entry's data and the current time, ignoring
     * entry.entryId and entry.time. Returns the new row id, or -1 if the database cannot be opened
     * or the insert fails.
     */
    public long insertHistory(String category, HistoryEntry entry)
    {
        long res = -1;
        synchronized (this)
        {
            Logger.debug(this.getClass(), "insertHistory: category=" + category
                    + ",entry=" + entry);

            SQLiteDatabase db;
            try
            {
                db = getWritableDatabase();
            }
            catch (SQLException e)
            {
                return -1;
            }
            ContentValues values = new ContentValues();
            values.put("CATEGORY", category);
            values.put("DATA", entry.data);
            values.put("TIME", currentTime());

            try
            {
                res = db.insert("HISTORY", null, values);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                recordError(e);
            }
        }
        return res;
    }

    /**
     * Stores the preset's name and encoded parameters under category. entry.id is not written;
     * SQLite assigns a new _ID, which is returned, or -1 on failure.
     */
    public long insertPreset(String category, ParamMap entry)
    {
        long res = -1;
        synchronized (this)
        {
            Logger.debug(this.getClass(), "insertPreset: category=" + category
                    + ",entry=" + entry);

            SQLiteDatabase db;
            try
            {
                db = getWritableDatabase();
            }
            catch (SQLException e)
            {
                return -1;
            }
            ContentValues values = new ContentValues();
            values.put("CATEGORY", category);
            values.put("NAME", entry.name);
            values.put("DATA", entry.encode());
            values.put("TIME", currentTime());

            try
            {
                res = db.insert("PRESET", null, values);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                recordError(e);
            }
        }
        return res;
    }

    /**
     * Returns VALUE for name, or defaultValue when the database cannot be opened or no row
     * matches. simpleQueryForString throws SQLiteDoneException, a subclass of SQLException, for
     * zero rows, so a missing name also goes through recordError. A row whose VALUE is NULL
     * returns null.
     */
    public String getConfigValue(String name, String defaultValue)
    {
        synchronized (this)
        {
            Logger.debug(this.getClass(), "getConfigValue: name=" + name
                    + ",defaultValue=" + defaultValue);

            SQLiteDatabase db;
            try
            {
                db = getReadableDatabase();
            }
            catch (SQLException e)
            {
                return defaultValue;
            }

            // The statement is compiled against the database handle obtained on the first call and
            // kept for later calls.
            if (configQuery == null)
            {
                configQuery = db
                        .compileStatement("SELECT VALUE FROM CONFIG WHERE NAME = ?");
            }
            configQuery.bindString(1, name);
            try
            {
                defaultValue = configQuery.simpleQueryForString();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                recordError(e);
            }
            Logger.debug(this.getClass(), "getConfigValue: name=" + name
                    + ",value=" + defaultValue);

            return defaultValue;
        }
    }

    /**
     * Loads all HISTORY rows for category, newest first by TIME, as HistoryEntry objects with id,
     * data and time filled in. This is the list order addHistory expects; on a query error the
     * list is emptied rather than returned partially filled.
     */
    public List selectHistory(String category)
    {
        synchronized (this)
        {
            Logger.debug(this.getClass(), "selectHistory: category="
                    + category);

            SQLiteDatabase db;
            try
            {
                db = getReadableDatabase();
            }
            catch (SQLException e)
            {
                return new LinkedList();
            }

            List list = new LinkedList();
            Cursor cursor = null;
            try
            {
                cursor = db.query("HISTORY", new String[] { "_ID", "DATA", "TIME" },
                        "CATEGORY = ?", new String[] { category }, null, null,
                        "TIME DESC");
                while (cursor.moveToNext())
                {
                    HistoryEntry entry = new HistoryEntry();
                    entry.entryId = cursor.getLong(0);
                    entry.data = cursor.getString(1);
                    entry.time = cursor.getLong(2);
                    list.add(entry);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                list.clear();
                recordError(e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Checks for either legacy preferences file. If one exists, it shows a toast and runs
     * convertLegacyPrefs on a MigrationThread, returning at once without waiting for the
     * conversion.
     */
    public void startMigrationIfNeeded(Context context)
    {
        File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs/config.xml");
        if (file.exists() || new File(context.getApplicationInfo().dataDir + "/shared_prefs/history.xml").exists())
        {
            // migration is needed: show toast and start it in background thread
            new ToastHelper(context).showToastMessage("Updating database...");
            new MigrationThread(this, context).start();
        }
    }

    /**
     * Deletes the PRESET row with this _ID. Returns true even when no row matched, and false only
     * if the database cannot be opened or the delete throws.
     */
    public boolean deletePreset(long id)
    {
        boolean res = true;
        synchronized (this)
        {
            Logger.debug(this.getClass(), "deletePreset: id=" + id);

            SQLiteDatabase db;
            try
            {
                db = getWritableDatabase();
            }
            catch (SQLException e)
            {
                return false;
            }

            try
            {
                db.delete("PRESET", "_ID = ?", new String[] { "" + id });
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                recordError(e);
                res = false;
            }
        }
        return res;
    }

    /**
     * Rewrites the name, encoded data and time of the row whose _ID is entry.id, leaving its
     * category unchanged. As with deletePreset, zero matched rows still counts as success.
     */
    public boolean updatePreset(ParamMap entry)
    {
        boolean res = true;
        synchronized (this)
        {
            Logger.debug(this.getClass(), "updatePreset: entry=" + entry);

            SQLiteDatabase db;
            try
            {
                db = getWritableDatabase();
            }
            catch (SQLException e)
            {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("NAME", entry.name);
            values.put("DATA", entry.encode());
            values.put("TIME", currentTime());
            try
            {
                db.update("PRESET", values, "_ID = ?", new String[] { "" + entry.id });
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                recordError(e);
                res = false;
            }
        }
        return res;
    }

    // Moves a matching entry to the top (or inserts a new one), then deletes rows beyond the limit.
    public boolean addHistory(String category, List list, String newValue, int limit)
    {
        synchronized (this)
        {
            Logger.debug(this.getClass(), "addHistory: category=" + category
                    + ",list.size()=" + list.size() + ",value=" + newValue
                    + ",maxHistory=" + limit);

            SQLiteDatabase db;
            try
            {
                db = getWritableDatabase();
            }
            catch (SQLException e)
            {
                return false;
            }

            // A null value is rejected before any transaction starts; any other value is trimmed
            // before it is compared with entry data.
            if (newValue == null)
                return false;

            HistoryEntry found = null;

            // Everything from here runs in one transaction that only setTransactionSuccessful
            // commits, so an early return or SQLException undoes the update, insert and deletes
            // together. Changes already made to list stay in place after such a rollback.
            db.beginTransaction();
            try
            {
                newValue = newValue.trim();
                // list must hold HistoryEntry objects in the newest-first order that selectHistory
                // returns. The loop breaks right after list.remove, so the for-each iterator is
                // not used again after the list changes.
                for (Object item : list)
                {
                    HistoryEntry entry = (HistoryEntry) item;
                    if (entry.data.equals(newValue))
                    {
                        list.remove(entry);
                        found = entry;
                        {
                            ContentValues values = new ContentValues();
                            values.put("DATA", found.data);
                            values.put("TIME", currentTime());

                            // A match keeps its row and _ID; only TIME is refreshed, which puts it
                            // at the top of the next selectHistory.
                            db.update("HISTORY", values, "_ID = ?", new String[] { "" + entry.entryId } );
                        }
                        break;
                    }
                }

                if (found == null)
                {
                    found = new HistoryEntry();
                    found.data = newValue;

                    ContentValues values = new ContentValues();
                    values.put("CATEGORY", category);
                    values.put("DATA", found.data);
                    values.put("TIME", currentTime());

                    // Returning here skips setTransactionSuccessful, so endTransaction in finally
                    // rolls the transaction back. The new row id goes into the entry, so a later
                    // call with the same list can update or delete it.
                    found.entryId = db.insert("HISTORY", null, values);
                    if (found.entryId < 0)
                        return false;
                }
                // The found or new entry becomes the first list element, so list again mirrors the
                // newest-first order.
                list.add(0, found);

                // Rows past the limit are deleted from the table by their entryId, but those
                // entries stay in list. Example: with limit 3 and three entries before a new
                // value, list has 4 elements, so the row at index 3 is deleted.
                if (list.size() > limit)
                {
                    for (int i = limit; i < list.size(); ++i)
                    {
                        db.delete("HISTORY", "_ID = ?", new String[] { "" + ((HistoryEntry) list.get(i)).entryId });
                    }
                }

                db.setTransactionSuccessful();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                recordError(e);
                return false;
            }
            finally
            {
                db.endTransaction();
            }
            return true;
        }
    }

    /**
     * Stored values are "1" or "0". Any integer above zero reads as true and zero or a negative
     * number as false, while unparsable or null text returns defaultValue. Example: "2" gives true
     * and "-1" gives false.
     */
    public boolean getConfigBoolean(String name, boolean defaultValue)
    {
        boolean res;
        synchronized (this)
        {
            String value = getConfigValue(name, defaultValue ? "1" : "0");
            try
            {
                return (Integer.parseInt(value) > 0) ? true : false;
            }
            catch (Exception e)
            {
                res = defaultValue;
            }
        }
        return res;
    }

    /**
     * Loads all presets of category ordered by NAME, each decoded from its DATA string through
     * ParamMap.decode. Like selectHistory, it returns an empty list on a query error.
     */
    public List selectPresets(String category)
    {
        synchronized (this)
        {
            Logger.debug(this.getClass(), "selectPreset: category=" + category);

            SQLiteDatabase db;
            try
            {
                db = getReadableDatabase();
            }
            catch (SQLException e)
            {
                return new LinkedList();
            }

            List list = new LinkedList();
            Cursor cursor = null;
            try
            {
                cursor = db.query("PRESET", new String[] { "_ID", "NAME", "DATA", "TIME" },
                        "CATEGORY = ?", new String[] { category }, null, null,
                        "NAME ASC");
                while (cursor.moveToNext())
                {
                    ParamMap entry = new ParamMap();
                    entry.id = cursor.getLong(0);
                    entry.name = cursor.getString(1);
                    entry.decode(cursor.getString(2));
                    entry.time = cursor.getLong(3);
                    list.add(entry);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                list.clear();
                recordError(e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Logs a header of column names and then every row of each table as pipe-separated text;
     * integer columns are read with getString, which returns them as text. It takes no lock, and
     * errors only print stack traces.
     */
    public void dumpTables()
    {
        Logger.info(this.getClass(), "testDB");
        SQLiteDatabase db;
        try
        {
            db = getReadableDatabase();
        }
        catch (SQLException e)
        {
            Logger.info(this.getClass(), "*****Exception: " + e);
            return;
        }

        String[] tables = { "CONFIG", "HISTORY", "PRESET" };
        for (String table : tables)
        {
            Logger.info(this.getClass(), "***** TABLE: " + table + " *****");
            Cursor cursor = null;
            try
            {
                cursor = db.query(table, null, null, null, null, null, null);
                int count = cursor.getColumnCount();
                String[] names = cursor.getColumnNames();
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < count; ++i)
                {
                    if (i > 0)
                        s.append("|");
                    s.append(names[i]);
                }
                Logger.info(this.getClass(), s.toString());
                while (cursor.moveToNext())
                {
                    // The same builder is reused for each row, so it is emptied first.
                    s.delete(0, s.length());
                    for (int i = 0; i < count; ++i)
                    {
                        if (i > 0)
                            s.append("|");
                        s.append(cursor.getString(i));
                    }
                    Logger.info(this.getClass(), s.toString());
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * Stores the integer as its decimal string, which getConfigInt parses back.
     */
    public void setConfigInt(String name, int value)
    {
        synchronized (this)
        {
            setConfigValue(name, "" + value);

            return;
        }
    }

    /**
     * Upserts name to value. bindString rejects null, so value must not be null;
     * convertLegacyPrefs skips null values before calling here. Write errors go to recordError and
     * are not returned to the caller.
     */
    public void setConfigValue(String name, String value)
    {
        synchronized (this)
        {
            Logger.debug(this.getClass(), "setConfigValue: name=" + name
                    + ",value=" + value);

            SQLiteDatabase db;
            try
            {
                db = getWritableDatabase();
            }
            catch (SQLException e)
            {
                return;
            }

            if (configUpsert == null)
            {
                configUpsert = db
                        .compileStatement("INSERT OR REPLACE INTO CONFIG (NAME, VALUE) VALUES (?, ?)");
            }
            configUpsert.bindString(1, name);
            configUpsert.bindString(2, value);
            try
            {
                configUpsert.execute();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                recordError(e);
            }
        }
    }

    /**
     * Writes "1" or "0", the format getConfigBoolean reads back.
     */
    public void setConfigBoolean(String name, boolean value)
    {
        synchronized (this)
        {
            setConfigValue(name, value ? "1" : "0");
        }
    }
}
