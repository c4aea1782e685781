/*
 * Runs AppDatabase.convertLegacyPrefs on its own thread, so the conversion started by
 * startMigrationIfNeeded does not block the caller.
 */
package app.database;

import android.content.Context;

class MigrationThread extends Thread
{
    final AppDatabase database;
    private final Context context;

    MigrationThread(AppDatabase database, Context context)
    {
        this.database = database;
        this.context = context;
    }

    @Override
    public void run()
    {
        database.convertLegacyPrefs(context);
    }
}
