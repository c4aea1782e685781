/*
 * Keeps the single Application object in a static field, set in onCreate, so code without a
 * Context, DeviceInfo.getInstance among it, can reach it. It also keeps a list that addActivity
 * and removeActivity maintain.
 */
package app.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabase;
import lib.resmap.StringResources;

/**
 * The process-wide application object: the Context for AppSettings, AppDatabase and UpdateChecker,
 * and the list of live activities.
 */
public class LApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static LApplication instance;

    /**
     * remove drops one equal entry, so an activity added twice stays listed after a single
     * removal.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static LApplication getInstance() {
        return instance;
    }

    /**
     * The legacy preference conversion starts on the main thread, before any AppSettings.read(),
     * and the private strings.ini copy loaded earlier comes back.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the migration and string parsing, so anything they reach through getInstance
        // already sees this object.
        instance = this;
        AppDatabase.getInstance().startMigrationIfNeeded(this);
        StringResources.parseStrings(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
