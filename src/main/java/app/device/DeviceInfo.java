/*
 * Lazily created singleton that wraps the application Context and answers questions about the
 * device and the installed package. These cover the screen size class, the licence check, the
 * version name, build identifiers and a text report for mails. Only the screen tier and version
 * name go through the Context; the rest read android.os.Build directly.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import app.application.LApplication;

/**
 * Facts about the device and the installed app, built once from the application Context.
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getInstance() {
        // Needs LApplication.onCreate to have run first: a null Context passed here would still be
        // cached, and every Context-based method would then throw.
        if (instance == null) {
            instance = new DeviceInfo(LApplication.getInstance());
        }
        return instance;
    }

    /**
     * 0 for a small or normal screen, 1 for large, 2 for xlarge.
     */
    public int getTier() {
        // Masks out the size bits of screenLayout. A large screen gives tier 1, and small, normal
        // and undefined sizes all give 0.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return 2;
        }
        return (size == Configuration.SCREENLAYOUT_SIZE_LARGE) ? 1 : 0;
    }

    public boolean isLicensed() {
        // No licence service answers here, so the check refuses.
        return false;
    }

    /**
     * The installed version name, or "" when the package info cannot be read.
     */
    public String getAppVersion() {
        try {
            // A package without a versionName returns null here; only a thrown exception gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceId() {
        // Build.DEVICE names the hardware design, so every unit of the same device shares it.
        return Build.DEVICE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Plain text for the body of the help mails.
     */
    public String getDeviceReport(Activity activity) {
        // Three newline-terminated lines; the package name comes from the activity and the version
        // from this object's Context.
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n"
                + "App: " + activity.getPackageName() + " " + getAppVersion() + "\n";
    }
}
