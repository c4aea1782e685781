/*
 * Thin SQLiteOpenHelper base that passes the name, factory and version straight to the platform
 * helper, which opens or creates the database and calls the subclass's onCreate or onUpgrade when
 * the version changes.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import lib.log.Logger;

/**
 * Base of AppDatabase: the row time stamp and the error hook. onCreate and onUpgrade stay in the
 * subclass.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context, String name, CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * Epoch milliseconds, stored in the TIME columns.
     */
    public long currentTime()
    {
        // Wall-clock time, so stamps can go backwards if the device clock is changed.
        return System.currentTimeMillis();
    }

    /**
     * Also runs on every config miss (SQLiteDoneException), so it only logs.
     */
    public void recordError(SQLException e)
    {
        // Logs the exception's toString at info level without a stack trace, and nothing is
        // rethrown, so callers carry on.
        Logger.info(this.getClass(), "recordError: " + e);
    }
}
