package app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the shell screen tests: start a screen, let worker threads finish, find and click
 * views by their text, read lists; singletons are dropped so each test starts from a fresh app.
 */
final class Screens {

    static void resetSingletons() throws Exception {
        for (String name : new String[] { "app.activity.AppSettings", "app.database.AppDatabase",
                "app.device.DeviceInfo", "app.activity.UpdateChecker" }) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static <T extends Activity> T start(Class<T> cls, android.content.Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Thread.setDefaultUncaughtExceptionHandler(null);
        settle();
        return activity;
    }

    /** Lets worker threads finish (while a loading spinner shows, up to 10 s) and runs what they posted. */
    static void settle() throws Exception {
        for (int i = 0; i < 10 || (i < 500 && loading()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass().getSimpleName().equals("LoadingDialog")) {
                return true;
            }
        }
        return false;
    }

    static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), cls, out);
        }
        return out;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        for (TextView t : all(root, TextView.class, new ArrayList<TextView>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    static View find(View root, String text) {
        for (TextView t : all(root, TextView.class, new ArrayList<TextView>())) {
            if (t.isShown() && text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** The decor of the top showing dialog, else null. */
    static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The showing dialog holding the view id, else null. */
    static View dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Clicks the view (or its nearest clickable parent) showing the text. */
    static void click(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        settle();
    }

    /** Clicks button i of the latest dialog. */
    static void button(int i) throws Exception {
        ((ViewGroup) dialog().findViewById(R.id.button_row)).getChildAt(i).performClick();
        settle();
    }

    static ListView list(View root) {
        return all(root, ListView.class, new ArrayList<ListView>()).get(0);
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join("", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    static void pick(ListView list, String row) throws Exception {
        int i = rows(list).indexOf(row);
        assertTrue(row, i >= 0);
        list.performItemClick(null, i, i);
        settle();
    }
}
