/*
 * Holds the steps the screen tests share. start stores the started screen in the static activity
 * field, which every other helper reads, so a screen must be started before any click, lookup or
 * settle. Each action ends by settling: the main looper runs and the window is drawn, in rounds,
 * until no TaskThread worker is alive and no loading or progress dialog shows. Views are found by
 * walking the visible view tree in order, with the top showing dialog standing in front of the
 * screen. resetSingletons clears the app's static instance fields so no test sees an earlier one's
 * objects.
 */
package app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the screen tests: start a screen (the editor on a photo file), let worker threads
 * finish, find and click views by their text, type, drag sliders, touch views, read lists; singletons
 * are dropped so each test starts from a fresh app.
 */
final class Screens {
    /** The screen started last. */
    static Activity activity;

    /**
     * Each named class must have a static field called instance, or getDeclaredField throws and
     * setUp fails; nulling it drops the object an earlier test left there.
     */
    static void resetSingletons() throws Exception {
        for (String name : new String[] { "app.activity.AppSettings", "app.database.AppDatabase",
                "app.device.DeviceInfo", "app.activity.UpdateChecker" }) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            // setAccessible lets a private static field be written.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static <T extends Activity> T start(ActivityController<T> controller) throws Exception {
        // setup() takes the screen through create, start, post-create, resume and visible, so it
        // is shown and can be touched.
        T started = controller.setup().get();
        activity = started;
        // Clears the default uncaught-exception handler after startup, so none set while the
        // screen started stays installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        settle();
        return started;
    }

    /** The editor started by the intent, past the once-per-version GPU rendering notice of a fresh install. */
    static PhotoViewActivity editor(Intent intent) throws Exception {
        // Aims the intent at the editor whatever action or data it carries.
        intent.setClass(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        PhotoViewActivity editor = start(Robolectric.buildActivity(PhotoViewActivity.class, intent));
        // Every started editor must show this notice, or assertNotNull fails; its OK is clicked so
        // later clicks reach the editor.
        View notice = dialogWith(editor.getString(R.string.ss_Forcerendering));
        assertNotNull(notice);
        click(find(notice, editor.getString(R.string.ok)));
        return editor;
    }

    /** The editor on a photo file, opened as a gallery opens it. */
    static PhotoViewActivity open(File file) throws Exception {
        return editor(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/*"));
    }

    /** A picture file of the colour left on the left half and right on the right; PNG or JPEG by its name. */
    static File picture(String name, int w, int h, int left, int right) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled with right, then only the left half is painted with left: for
        // w = 200 left covers x 0 to 99, and for an odd w = 201 the extra column stays right.
        bmp.eraseColor(right);
        Canvas canvas = new Canvas(bmp);
        canvas.clipRect(0, 0, w / 2, h);
        canvas.drawColor(left);
        // A later call with the same name overwrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100, but JPEG stays lossy, so its colours may shift while PNG keeps them
            // exact.
            bmp.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Lets worker threads finish and runs what they posted; returns the drawn screen. */
    static Bitmap settle() throws Exception {
        return waitFor(() -> !busy());
    }

    /** Runs the main looper and draws the screen, as the display does, until the check holds; returns the drawn screen. */
    static Bitmap waitFor(BooleanSupplier ok) throws Exception {
        // At most 1000 rounds with a 20 ms sleep each, about 20 seconds plus the work, before it
        // gives up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drawing each round lays out changed views, as a display frame would, so checks see
            // them measured.
            draw(activity.getWindow().getDecorView());
            if (ok.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle(); // what a worker posted as it ended
                return draw(activity.getWindow().getDecorView());
            }
            Thread.sleep(20);
        }
        // An AssertionError, so a hang fails the test instead of blocking it.
        throw new AssertionError("timed out");
    }

    /** A worker thread runs, or a spinner or progress dialog shows. */
    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only live threads are listed, matched by simple class name prefix, so any
            // TaskThread… class counts while it runs.
            if (thread.getClass().getSimpleName().startsWith("TaskThread")) {
                return true;
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // matches needs the whole simple name: LoadingDialog or ProgressDialog exactly.
            if (d.isShowing() && d.getClass().getSimpleName().matches("(Loading|Progress)Dialog")) {
                return true;
            }
        }
        return false;
    }

    /** Draws the view as the screen would, which lays out what it shows. */
    static Bitmap draw(View v) {
        // The view needs a nonzero size, as createBitmap rejects a zero width or height.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot;
    }

    /** The views of a class under v that are not hidden, in screen order. */
    static <T> List<T> all(View v, Class<T> cls) {
        List<T> out = new ArrayList<T>();
        // A hidden view hides its whole subtree: neither it nor its children are returned.
        if (v.getVisibility() == View.VISIBLE) {
            if (cls.isInstance(v)) {
                out.add(cls.cast(v));
            }
            // Depth-first, with the parent before its children and children in index order; every
            // find relies on this order.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), cls));
            }
        }
        return out;
    }

    /** The first of them, else null. */
    static <T> T find(View v, Class<T> cls) {
        List<T> found = all(v, cls);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        // Texts of the visible TextViews, in the same order as all.
        for (TextView t : all(root, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    static TextView find(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            // An exact, case-sensitive match on the full text.
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** The decor of the top showing dialog, else null. */
    static View dialog() {
        return dialogWith(null);
    }

    /** The decor of the top showing dialog that shows the text (any, for null), else null. */
    static View dialogWith(String text) {
        // Walked from the end, so the dialog shown last comes first; isShowing skips any that were
        // dismissed but remain in the list.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && (text == null || find(shown.get(i).getWindow().getDecorView(), text) != null)) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    /** What the user can touch: the top showing dialog, else the screen. */
    static View screen() {
        View top = dialog();
        // With no dialog showing, lookups and clicks go to the started screen's window.
        return top != null ? top : activity.getWindow().getDecorView();
    }

    /** Clicks the view showing the text on top, a clickable one before a label. */
    static void click(String text) throws Exception {
        TextView label = null;
        for (TextView t : all(screen(), TextView.class)) {
            // The first match is kept unless a later one is clickable and the kept one is not: for
            // a plain label followed by a button with the same text, the button wins.
            if (text.equals(t.getText().toString()) && (label == null || t.isClickable() && !label.isClickable())) {
                label = t;
            }
        }
        // Fails with the text as its message when nothing on top shows it.
        assertNotNull(text, label);
        click(label);
    }

    /** Clicks the view showing the string resource on top. */
    static void click(int string) throws Exception {
        click(activity.getString(string));
    }

    /** Clicks the view with the id on top. */
    static void clickId(int id) throws Exception {
        // findViewById searches only the top layer, so a view behind an open dialog is not found.
        click(screen().findViewById(id));
    }

    /** Clicks the view, else its nearest clickable parent, the list row it is in or, for a label under a thumbnail, the thumbnail. */
    static void click(View label) throws Exception {
        View row = label;
        // Climbs while no listener is set, stopping at the root or just below a list, whose rows
        // are clicked through the list instead.
        while (!row.hasOnClickListeners() && row.getParent() instanceof ViewGroup && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            // The click must reach an enabled view, and performClick must report that a listener
            // ran.
            assertTrue(row + " is enabled", row.isEnabled());
            assertTrue(row.performClick());
        } else if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            // A row is clicked through its AdapterView, with the row's position and an id of 0.
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            ((ViewGroup) label.getParent()).getChildAt(0).performClick();
        }
        // Every click settles, so the next step sees its outcome.
        settle();
    }

    /** Clicks button i of the top dialog. */
    static void button(int i) throws Exception {
        // The children of button_row in order, where i = 0 is the first button.
        click(((ViewGroup) dialog().findViewById(R.id.button_row)).getChildAt(i));
    }

    /** Types the text into the field with the id on top. */
    static void type(int id, String text) throws Exception {
        ((TextView) screen().findViewById(id)).setText(text);
        // Settles so work started by the field's text watchers finishes.
        settle();
    }

    /** The text of the view with the id on top. */
    static String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    /** Drags over the view through the points given in its coordinates (x, y pairs). */
    static void touch(View v, float... points) throws Exception {
        long t = SystemClock.uptimeMillis();
        // For three points (length 6): i = 0 sends DOWN at the first, i = 2 and 4 send MOVEs to
        // the second and third, and i = 6 sends UP, where j = min(6, 4) reuses the third.
        for (int i = 0; i <= points.length; i += 2) { // down at the first point, moves, up at the last
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int j = Math.min(i, points.length - 2);
            // Event times step by i ms from t, so each is later than the one before.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, points[j], points[j + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Drags the slider's thumb from where it is to a fraction of its track; returns the bubble's text while the finger is down. */
    static String slide(View slider, float fraction) throws Exception {
        SeekBar bar = find(slider, SeekBar.class);
        // The track is the bar's width minus its side padding, and y is its vertical middle.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        // E.g. paddingLeft 16, track 200, progress 25 of 100: the thumb is at 16 + 50 = 66, and
        // fraction 0.75 aims at 16 + 150 = 166.
        float from = bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax(), to = bar.getPaddingLeft() + fraction * width;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, to, y, 0));
        // Only the looper runs here, with no settle, so the bubble shown on touch is still up when
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String bubble = null;
        // The bubble is its own window, so it is looked up among the window views; if none is
        // named SliderPopup the result is null.
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w.getClass().getSimpleName().equals("SliderPopup")) {
                bubble = find(w, TextView.class).getText().toString();
            }
        }
        // UP lands on the target point, so the slider ends there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, to, y, 0));
        settle();
        return bubble;
    }

    /** Slides the last seek bar on top. */
    static String slide(float fraction) throws Exception {
        List<SeekBar> bars = all(screen(), SeekBar.class);
        // The last in view-tree order, e.g. the lowest slider of a dialog.
        return slide(bars.get(bars.size() - 1), fraction);
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        // Rows are built from the adapter, so rows that are not on screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row's visible texts are joined with no separator, e.g. "Name" and "12" give
            // "Name12", the form pick must be given.
            out.add(String.join("", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    static void pick(ListView list, String row) throws Exception {
        int i = rows(list).indexOf(row);
        assertTrue(row, i >= 0);
        // Clicks by position with a null view, passing the position as the id as well.
        list.performItemClick(null, i, i);
        settle();
    }
}
