/*
 * Static logging front end over android.util.Log. Each method prefixes the message with the source
 * class's canonical name and logs under one shared tag. Messages below a shared, settable minimum
 * level are dropped and the method returns 0; otherwise it returns what the matching Log call
 * returns.
 */
package lib.log;

import android.util.Log;

public final class Logger {
    /**
     * Shared by every caller; changing it affects all later messages from any class.
     */
    private static String tag = "<TAG>";
    private static int level = Log.DEBUG; // default: DEBUG

    /**
     * set default log level
     * (Value: VERBOSE/DEBUG/INFO/ERROR)
     */
    public static void setLevel(int level) {
        Logger.level = level;
    }

    /**
     * set log tag
     */
    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static int verbose(@SuppressWarnings("rawtypes") Class src, String msg) {
        // A message passes when the configured level is at or below this method's priority, so
        // with the default DEBUG a verbose call returns 0 while debug, info and error pass.
        return (level <= Log.VERBOSE
                ? Log.v(Logger.tag, src.getCanonicalName() + ":: " + msg)
                : 0);
    }

    public static int debug(@SuppressWarnings("rawtypes") Class src, String msg) {
        return (level <= Log.DEBUG
                ? Log.d(Logger.tag, src.getCanonicalName() + ":: " + msg)
                : 0);
    }

    public static int info(@SuppressWarnings("rawtypes") Class src, String msg) {
        return (level <= Log.INFO
                ? Log.i(Logger.tag, src.getCanonicalName() + ":: " + msg)
                : 0);
    }

    public static int error(@SuppressWarnings("rawtypes") Class src, String msg) {
        return (level <= Log.ERROR
                ? Log.e(Logger.tag, src.getCanonicalName() + ":: " + msg)
                : 0);
    }
}
