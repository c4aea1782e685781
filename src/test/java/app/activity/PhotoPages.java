package app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.view.PhotoView;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTitleBar;

/**
 * Drives the editor as a user does: a 200 x 100 PNG (colour A on the left half, B on the right) opened
 * from a gallery's VIEW intent, clicks on the shown views, drags on the photo and on sliders.
 */
abstract class PhotoPages {
    static final int A = Color.rgb(200, 100, 50), B = Color.rgb(50, 100, 200);
    PhotoViewActivity activity;
    PhotoView photo;

    @Before
    public void open() throws Exception {
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        c.drawColor(A);
        Paint p = new Paint();
        p.setColor(B);
        c.drawRect(100, 0, 200, 100, p);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/*");
        activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        Thread.setDefaultUncaughtExceptionHandler(null);
        photo = find(activity.getWindow().getDecorView(), PhotoView.class);
        waitFor(() -> photo.getBitmap() != null);
        if (byText(root(), "OK") != null) {
            click("OK"); // the once-per-version notice about forced GPU rendering
        }
    }

    /** The right title button of the page commits; the editor returns Home with the new bitmap. */
    Bitmap apply() throws Exception {
        waitFor(() -> root() == activity.getWindow().getDecorView()); // a worker's progress dialog has closed
        Bitmap before = photo.getBitmap();
        List<Button> buttons = all(find(root(), LTitleBar.class), Button.class, new ArrayList<>());
        Button right = buttons.get(buttons.size() - 1);
        assertTrue(right.isEnabled());
        right.performClick();
        waitFor(() -> photo.getBitmap() != before && byText(root(), "Save") != null);
        return photo.getBitmap();
    }

    /** The shown views of a class under v, in screen order. */
    static <T> List<T> all(View v, Class<T> cls, List<T> list) {
        if (cls.isInstance(v) && v.isShown()) {
            list.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), cls, list);
            }
        }
        return list;
    }

    /** Drags a finger on a view in five steps. */
    void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x1, y1, 0));
        frame();
    }

    /** Drags the slider's thumb to a fraction of its track; returns the bubble's text while the finger is down. */
    String slide(LSlider slider, float fraction) {
        SeekBar bar = find(slider, SeekBar.class);
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        String bubble = null;
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w.getClass().getSimpleName().equals("SliderPopup")) {
                bubble = find(w, TextView.class).getText().toString();
            }
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        frame();
        return bubble;
    }

    void type(int id, String text) {
        ((EditText) root().findViewById(id)).setText(text);
        frame();
    }

    View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    void click(String text) {
        View v = byText(root(), text);
        assertNotNull(text, v);
        v.performClick();
        frame();
    }

    /** Lets the main thread run and draws the screen, as the display does after each input. */
    Bitmap frame() {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        return screen;
    }

    static View byText(View v, String text) {
        if (v.isShown() && v.isClickable() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            frame();
        }
        assertTrue(done.getAsBoolean());
    }
}
