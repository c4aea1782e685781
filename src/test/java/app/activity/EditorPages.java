/*
 * Base class for the editor tests. Before each test it resets shared singletons, opens a generated
 * photo in the editor and waits until the photo view has a bitmap. Subclasses drive the pages
 * through the protected activity and view fields. apply() presses a commit button and waits for
 * the editor to return home with a new bitmap. stroke() turns bitmap coordinates into touch
 * coordinates on the view. field(), near() and invert() support reading private state and
 * comparing colours loosely.
 */
package app.activity;

import static app.activity.Screens.all;
import static app.activity.Screens.click;
import static app.activity.Screens.draw;
import static app.activity.Screens.find;
import static app.activity.Screens.picture;
import static app.activity.Screens.screen;
import static app.activity.Screens.touch;
import static app.activity.Screens.waitFor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;

import app.view.PhotoView;
import lib.ui.widget.LTitleBar;

/**
 * Opens a photo file in the editor, by default a 120x80 JPEG (left half red 200,40,40, right half
 * 60,120,180), and drives its pages through their views.
 */
abstract class EditorPages {
    static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(60, 120, 180);
    PhotoViewActivity activity;
    PhotoView view;

    /**
     * The photo is generated for each test; subclasses can override this method to open a
     * different file.
     */
    File photo() throws Exception {
        return picture("photo.jpg", 120, 80, RED, BLUE);
    }

    @Before
    public void open() throws Exception {
        // Singletons are reset first so that settings and database state left by an earlier test
        // cannot leak into this one.
        Screens.resetSingletons();
        activity = Screens.open(photo());
        view = activity.tabView.getPhotoView();
        // The bitmap loads asynchronously, so tests must not start until the view actually holds
        // one.
        waitFor(() -> view.getBitmap() != null);
    }

    List<Button> titleButtons() {
        return all(find(screen(), LTitleBar.class), Button.class);
    }

    /** The right title button of the page commits; the editor returns Home with the new bitmap. */
    Bitmap apply() throws Exception {
        List<Button> buttons = titleButtons();
        // The last button in the title bar is the right one, which commits the page.
        return apply(buttons.get(buttons.size() - 1));
    }

    Bitmap apply(String label) throws Exception {
        return apply(find(screen(), label));
    }

    private Bitmap apply(View button) throws Exception {
        Bitmap before = view.getBitmap();
        click(button);
        // Waits until the bitmap reference has changed and the home page's "Save" label is
        // visible. Only then is the commit known to be finished.
        waitFor(() -> view.getBitmap() != before && find(screen(), "Save") != null);
        return view.getBitmap();
    }

    /** Drags over the photo through the points given in bitmap pixels (x, y pairs). */
    void stroke(float... points) throws Exception {
        // Drawing the view first sets its scale and bitmapRect, which the conversion below reads.
        draw(view);
        float scale = (Float) field(view, "scale");
        Rect r = (Rect) field(view, "bitmapRect");
        for (int i = 0; i < points.length; i += 2) {
            // Adds the rect offset in bitmap units and then scales to view pixels: with left 10
            // and scale 2, x = 30 becomes 80. The passed array is rewritten in place.
            points[i] = (points[i] + r.left) * scale;
            points[i + 1] = (points[i + 1] + r.top) * scale;
        }
        touch(view, points);
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up the class chain until the field is found. The loop only ends with a return
        // value or a rethrown NoSuchFieldException once Object has been searched.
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

    /** True when each channel differs by at most 6 (JPEG and rounding). */
    static boolean near(int expected, int actual) {
        // Alpha is not compared; a tolerance of 6 per channel covers JPEG loss and rounding in the
        // filters.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 6 && Math.abs(Color.green(expected) - Color.green(actual)) <= 6
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6;
    }

    static int invert(int c) {
        // The result is always opaque, because Color.rgb sets alpha to 255 and the input's alpha
        // is dropped.
        return Color.rgb(255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c));
    }
}
