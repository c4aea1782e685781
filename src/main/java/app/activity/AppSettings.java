/*
 * Holds the app's persisted preferences in one lazily created instance, backed by configuration
 * keys in the app database. read() must run once before any getter or setter, because each of them
 * throws until the loaded flag is set. Setters change the in-memory value and write it to the
 * database, but only when the new value differs from the current one. Defaults come into play only
 * on the first read, for keys the database does not yet hold. One of those defaults depends on the
 * screen density captured at construction.
 */
package app.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Environment;

import app.device.DeviceInfo;
import app.application.LApplication;
import app.database.AppDatabase;
import lib.log.Logger;

public class AppSettings {

    /**
     * Created on the first getInstance() call and reused afterwards, so every caller shares the
     * same loaded values.
     */
    private static AppSettings instance;
    /**
     * Evaluated once at class load from the external storage root, and used as the default save
     * location when no value is stored.
     */
    private static final String defaultLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Default font folder, built by appending a fixed subpath to the external storage root.
     */
    private static final String fontsDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoEditor/fonts";

    /**
     * Display density, read once in the constructor and used by read() to size the default stroke
     * width in pixels.
     */
    private float density = 1.0f;

    // Home Read/Save
    private String saveExternalLocation;
    private String saveExternalFilename;
    private int jpegQuality;

    // Home Drawing
    private int drawingColor;
    private int drawingStrokeWidth;

    // Home Object
    private String objectFontDirectory;

    // Home Rotate
    private boolean rotationAutoCrop;

    // Global Window
    private boolean windowShowStatusBar;

    // Home
    private int homeMaxZoom;
    private String homeMenuOrder;

    /**
     * Guards every accessor; read() sets it before loading, so a later call to read() does nothing
     * and values already changed through setters stay in place.
     */
    private boolean loaded = false;

    /**
     * Only reads the density here; the stored values stay unset until read() is called.
     */
    protected AppSettings(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The application object supplies the Context, so this works without any activity.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(LApplication.getInstance());
        }
        return instance;
    }

    /**
     * Locks the activity to portrait when the device tier is below 2; on higher tiers the
     * activity's requested orientation is left unchanged.
     */
    public void applyOrientation(LBaseActivity activity) {
        if (DeviceInfo.getInstance().getTier() < 2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setSaveExternalLocation(String value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        // An equal string returns early with no database write. Comparing on the current value
        // relies on read() having already filled it in.
        if (saveExternalLocation.equals(value)) {
            return;
        }
        saveExternalLocation = value;
        AppDatabase.getInstance().setConfigValue("Home.Save.ExternalLocation", saveExternalLocation);
        Logger.debug(getClass(), "setSaveExternalLocation: mSaveExternalLocation=" + saveExternalLocation);
    }

    public void setRotationAutoCrop(boolean value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        if (rotationAutoCrop == value) {
            return;
        }
        rotationAutoCrop = value;
        // The key strings in the setters match the ones used in read() and toString(), so a value
        // written here is what the next read() loads.
        AppDatabase.getInstance().setConfigBoolean("Rotation.AutoCrop", rotationAutoCrop);
        Logger.debug(getClass(), "setRotationAutoCrop: mRotationAutoCrop=" + rotationAutoCrop);
    }

    public void setJpegQuality(int value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        if (jpegQuality == value) {
            return;
        }
        jpegQuality = value;
        // The quality is stored as given; nothing here limits it to a range.
        AppDatabase.getInstance().setConfigInt("Home.Save.JpegQuality", jpegQuality);
        Logger.debug(getClass(), "setJpegQuality: mSaveJpegQuality=" + jpegQuality);
    }

    public String getSaveExternalLocation() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return saveExternalLocation;
    }

    public void setDrawingColor(int value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        if (drawingColor == value) {
            return;
        }
        drawingColor = value;
        AppDatabase.getInstance().setConfigInt("Drawing.Color", drawingColor);
        Logger.debug(getClass(), "setDrawingColor: mDrawingColor=" + drawingColor);
    }

    public void setSaveExternalFilename(String value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        if (saveExternalFilename.equals(value)) {
            return;
        }
        saveExternalFilename = value;
        AppDatabase.getInstance().setConfigValue("Home.Save.ExternalFilename", saveExternalFilename);
        Logger.debug(getClass(), "setSaveExternalFilename: mSaveExternalFilename=" + saveExternalFilename);
    }

    public void setWindowShowStatusBar(boolean value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        if (windowShowStatusBar == value) {
            return;
        }
        windowShowStatusBar = value;
        AppDatabase.getInstance().setConfigBoolean("Window.ShowStatusBar", windowShowStatusBar);
        Logger.debug(getClass(), "setWindowShowStatusBar: mWindowShowStatusBar=" + windowShowStatusBar);
    }

    public String getSaveExternalFilename() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return saveExternalFilename;
    }

    public void setDrawingStrokeWidth(int value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        if (drawingStrokeWidth == value) {
            return;
        }
        drawingStrokeWidth = value;
        AppDatabase.getInstance().setConfigInt("Drawing.StrokeWidth", drawingStrokeWidth);
        Logger.debug(getClass(), "setDrawingStrokeWidth: mDrawingStrokeWidth=" + drawingStrokeWidth);
    }

    public void setObjectFontDirectory(String value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        // The directory is stored as a plain string, and this method does not check that the
        // folder exists.
        if (objectFontDirectory.equals(value)) {
            return;
        }
        objectFontDirectory = value;
        AppDatabase.getInstance().setConfigValue("Object.FontDirectory", objectFontDirectory);
        Logger.debug(getClass(), "setObjectFontDirectory: mObjectFontDirectory=" + objectFontDirectory);
    }

    public int getJpegQuality() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return jpegQuality;
    }

    public void setHomeMaxZoom(int value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        if (homeMaxZoom == value) {
            return;
        }
        homeMaxZoom = value;
        AppDatabase.getInstance().setConfigInt("Home.MaxZoom", homeMaxZoom);
        Logger.debug(getClass(), "setHomeMaxZoom: mHomeMaxZoom=" + homeMaxZoom);
    }

    public void setHomeMenuOrder(String value) {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        if (homeMenuOrder.equals(value)) {
            return;
        }
        homeMenuOrder = value;
        AppDatabase.getInstance().setConfigValue("Home.MenuOrder", homeMenuOrder);
        Logger.debug(getClass(), "setHomeMenuOrder: mHomeMenuOrder=" + homeMenuOrder);
    }

    public int getDrawingColor() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return drawingColor;
    }

    public int getDrawingStrokeWidth() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return drawingStrokeWidth;
    }

    public String getObjectFontDirectory() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return objectFontDirectory;
    }

    public boolean isRotationAutoCrop() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return rotationAutoCrop;
    }

    public boolean isWindowShowStatusBar() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return windowShowStatusBar;
    }

    public int getHomeMaxZoom() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return homeMaxZoom;
    }

    public String getHomeMenuOrder() {
        if (!loaded) {
            throw new RuntimeException("Settings.read() call first!");
        }
        return homeMenuOrder;
    }

    /**
     * Loads every setting in one pass. Each lookup passes a default that is used when the key is
     * missing.
     */
    public void read() {
        if (!loaded) {
            // The flag is set before the lookups, so the check in the accessors already passes
            // while loading runs.
            loaded = true;
            AppDatabase db = AppDatabase.getInstance();
            // Home Save
            saveExternalLocation = db.getConfigValue("Home.Save.ExternalLocation", defaultLocation);
            saveExternalFilename = db.getConfigValue("Home.Save.ExternalFilename", "{#name#}");
            // Defaults: quality 90, filename pattern {#name#}, and location from the storage root
            // constant.
            jpegQuality = db.getConfigInt("Home.Save.JpegQuality", 90);

            // Drawing color
            drawingColor = db.getConfigInt("Drawing.Color", Color.WHITE);
            // Drawing Stroke width
            int size = (int)(6.0f * density + 0.5f);
            // The default width is 6 dp rounded to pixels by adding 0.5 and truncating: at density
            // 1.75, 6*1.75=10.5, plus 0.5 gives 11.0, so 11 px; at density 1.0 it is 6 px.
            drawingStrokeWidth = db.getConfigInt("Drawing.StrokeWidth", size);
            objectFontDirectory = db.getConfigValue("Object.FontDirectory", fontsDirectory);
            rotationAutoCrop = db.getConfigBoolean("Rotation.AutoCrop", true);
            windowShowStatusBar = db.getConfigBoolean("Window.ShowStatusBar", false);

            // Home Max Zoom
            homeMaxZoom = db.getConfigInt("Home.MaxZoom", 200);
            homeMenuOrder = db.getConfigValue("Home.MenuOrder", "");

            // Logs the whole loaded set through toString() once per successful first read.
            Logger.debug(getClass(), "read: " + toString());
        }
    }

    /**
     * Produces comma-separated key=value pairs that use the same key names as the database, for
     * example Home.Save.JpegQuality=90.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Home.Save.ExternalLocation").append("=").append(saveExternalLocation);
        sb.append(",").append("Home.Save.ExternalFilename").append("=").append(saveExternalFilename);
        sb.append(",").append("Home.Save.JpegQuality").append("=").append(jpegQuality);
        sb.append(",").append("Drawing.Color").append("=").append(drawingColor);
        sb.append(",").append("Drawing.StrokeWidth").append("=").append(drawingStrokeWidth);
        sb.append(",").append("Object.FontDirectory").append("=").append(objectFontDirectory);
        sb.append(",").append("Rotation.AutoCrop").append("=").append(rotationAutoCrop);
        sb.append(",").append("Window.ShowStatusBar").append("=").append(windowShowStatusBar);
        sb.append(",").append("Home.MaxZoom").append("=").append(homeMaxZoom);
        sb.append(",").append("Home.MenuOrder").append("=").append(homeMenuOrder);
        return sb.toString();
    }
}
