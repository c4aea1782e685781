package app.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppDatabase;
import app.view.PhotoView;

/**
 * Opens a 120x80 photo (left half red 200,40,40, right half 60,120,180) from a file in the editor
 * and drives its pages through their views.
 */
abstract class EditorPages {
    static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(60, 120, 180);
    PhotoViewActivity activity;
    PhotoView view;

    @Before
    public void open() throws Exception {
        Bitmap src = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        canvas.drawColor(BLUE);
        Paint paint = new Paint();
        paint.setColor(RED);
        canvas.drawRect(0, 0, 60, 80, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/*");
        activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        Thread.setDefaultUncaughtExceptionHandler(null);
        waitFor(() -> (view = find(activity.getWindow().getDecorView(), PhotoView.class)) != null
                && view.getBitmap() != null);
        click(activity.getString(R.string.ok)); // closes the once-per-version rendering notice
    }

    /** Clicks the view with this text on the screen (or, for a label under a thumbnail, the thumbnail). */
    void click(String text) throws Exception {
        TextView label = findText(screen(), text);
        assertTrue(text, label != null);
        View row = label;
        while (!row.hasOnClickListeners() && row.getParent() instanceof ViewGroup && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) { // a list row
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else if (row.hasOnClickListeners()) {
            assertTrue(text + " is enabled", row.isEnabled());
            row.performClick();
        } else { // the label under a thumbnail
            ((ViewGroup) label.getParent()).getChildAt(0).performClick();
        }
        settle();
    }

    /** Clicks the right title button and waits for the committed bitmap. */
    Bitmap apply(String label) throws Exception {
        Bitmap before = view.getBitmap();
        click(label);
        waitFor(() -> view.getBitmap() != before);
        return view.getBitmap();
    }

    /** Drags over the photo through the points given in bitmap pixels (x, y pairs). */
    void stroke(float... points) throws Exception {
        draw(view);
        float scale = (Float) field(view, "scale");
        Rect r = (Rect) field(view, "bitmapRect");
        for (int i = 0; i < points.length; i += 2) {
            points[i] = (points[i] + r.left) * scale;
            points[i + 1] = (points[i + 1] + r.top) * scale;
        }
        touch(view, points);
    }

    /** Drags over the view through the points given in its coordinates (x, y pairs). */
    void touch(View v, float... points) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i += 2) { // down at the first point, moves, up at the last
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int j = Math.min(i, points.length - 2);
            MotionEvent e = MotionEvent.obtain(t, t + i, action, points[j], points[j + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Draws the view as the screen would, which lays out what it shows. */
    static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The root view of the latest dialog showing, else of the activity: what the user can touch. */
    View screen() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            top = d.isShowing() ? d : top;
        }
        return (top != null ? top.getWindow() : activity.getWindow()).getDecorView();
    }

    /** Drags the thumb of the (last) seek bar on the screen to this fraction of its track. */
    void slide(float fraction) throws Exception {
        SeekBar bar = find(screen(), SeekBar.class);
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax(), to = bar.getPaddingLeft() + fraction * width;
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }; // drags the thumb
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], i == 0 ? from : to, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    @After
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] { AppDatabase.class, AppSettings.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until no spinner or progress dialog is showing. */
    void settle() throws Exception {
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getClass().getName().matches(".*(Loading|Progress)Dialog")) {
                    return false;
                }
            }
            return true;
        });
    }

    static void waitFor(BooleanSupplier ok) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ok.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) {
                    throw e;
                }
            }
        }
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static <T extends View> T find(View v, Class<T> type) {
        T found = type.isInstance(v) && v.isShown() ? type.cast(v) : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            found = t != null ? t : found;
        }
        return found;
    }

    /** True when each channel differs by at most 6 (JPEG and rounding). */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 6 && Math.abs(Color.green(expected) - Color.green(actual)) <= 6
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6;
    }

    static int invert(int c) {
        return Color.rgb(255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c));
    }
}
