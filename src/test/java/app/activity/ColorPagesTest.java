/*
 * Robolectric tests for the colour and curve pages of the photo editor, running with native
 * graphics so real pixels can be read back. Each test opens a page by its label and moves its
 * sliders or drags on the curve view. It then commits through the inherited apply(), which waits
 * for the new bitmap, and checks the resulting pixels against the expected colour arithmetic. The
 * sliders() and values() helpers read the sliders in screen order, so the tests rely on that
 * order: hue, saturation, contrast, brightness.
 */
package app.activity;

import static app.activity.Screens.all;
import static app.activity.Screens.click;
import static app.activity.Screens.find;
import static app.activity.Screens.screen;
import static app.activity.Screens.settle;
import static app.activity.Screens.slide;
import static app.activity.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lib.ui.widget.LSlider;

/**
 * Colour and tone curve pages; each page is committed with its right title button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPagesTest extends PhotoPages {

    @Test
    public void brightnessSliderShowsItsValueAndBrightensThePixels() throws Exception {
        click("Color");
        LSlider brightness = sliders().get(3);
        // At 0.75 of a -100..100 range the slider lands near 50; the bubble text must read exactly
        // the value the slider reports.
        String bubble = slide(brightness, 0.75f); // -100..100
        int value = brightness.getValue();
        assertEquals("" + value, bubble);
        assertTrue(value > 40 && value < 60);
        // The expected lift is computed from the actual value, not from 50, so small rounding in
        // the slider does not fail the test. With value 50, lift = round(128 * 0.5) = 64, giving
        // an expected rgb(255, 164, 114), where red is clamped at 255.
        int lift = Math.round(128 * value / 100f);
        Bitmap out = apply();
        assertColor(Color.rgb(255, 100 + lift, 50 + lift), out.getPixel(50, 50));
    }

    @Test
    public void contrastHueAndSaturationSlidersRecolourThePixels() throws Exception {
        click("Color");
        // Using the channels the other tests expect at (50,50), red 200, green 100 and blue 50:
        // red 128 + 2 * 72 = 272 clamps to 255, green 128 - 2 * 28 = 72, and blue 128 - 2 * 78 =
        // -28 clamps to 0.
        slide(sliders().get(2), 1); // contrast 100: values spread from 128 twice as far
        int p = apply().getPixel(50, 50);
        assertColor(Color.rgb(255, 72, 0), p);
        // The page is reopened before each slider because apply() leaves the editor on its home
        // page.
        click("Color");
        slide(sliders().get(0), 1); // hue 180: the orange turns to a blue
        p = apply().getPixel(50, 50);
        assertTrue(Color.blue(p) > 200 && Color.red(p) < 10);
        click("Color");
        slide(sliders().get(1), 0); // saturation 0: grey
        p = apply().getPixel(50, 50);
        // With no saturation the three channels must match, within 1 for rounding.
        assertEquals(Color.red(p), Color.green(p), 1);
        assertEquals(Color.blue(p), Color.green(p), 1);
    }

    @Test
    public void slidersBackAtTheirDefaultsLeaveThePictureUnchanged() throws Exception {
        click("Color");
        for (LSlider slider : sliders()) {
            slide(slider, 1);
            SeekBar bar = find(slider, SeekBar.class);
            // From the maximum, ten steps of a twentieth each cover half the range and so land on
            // the middle.
            for (int i = 0; i < 10; i++) { // the arrow keys step a twentieth of the range back to the middle
                bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            }
        }
        settle();
        // The midpoints of the four ranges, in the order hue, saturation, contrast, brightness.
        assertEquals(Arrays.asList(0, 100, 0, 0), values());
        // With every slider back at its default there is nothing to commit, so the right title
        // button stays disabled.
        assertFalse(titleButtons().get(1).isEnabled());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The picture is checked in a screen capture rather than through apply(), because the
        // commit button cannot be pressed. The two samples are taken 50 px left and right of the
        // view's centre.
        Bitmap screen = settle();
        assertEquals(A, screen.getPixel(at[0] + view.getWidth() / 2 - 50, at[1] + view.getHeight() / 2));
        assertEquals(B, screen.getPixel(at[0] + view.getWidth() / 2 + 50, at[1] + view.getHeight() / 2));
    }

    @Test
    public void identityCurveChangesNothing() throws Exception {
        click("Curves");
        // Committing an untouched curve must give the same colours on both sides of the picture.
        Bitmap out = apply();
        assertEquals(A, out.getPixel(50, 50));
        assertEquals(B, out.getPixel(150, 50));
    }

    @Test
    public void movingAPointOfOneChannelChangesThatChannelOnly() throws Exception {
        click("Curves");
        // first a drag of the middle point, with the channels moving together, that a second
        // finger cancels: all three channels are back on the diagonal
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.color_curve_margin);
        // w and h are the plot area inside the margins; the point (x, y) is the middle of the
        // diagonal, and margin + h / 4 is output 0.75 because y grows downwards.
        float w = view.getWidth() - 2 * margin - 3, h = view.getHeight() - 2 * margin - 3;
        float x = margin + w / 2, y = margin + h / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] fingers = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            fingers[i] = new MotionEvent.PointerCoords();
            fingers[i].x = x + i * w / 4;
            fingers[i].y = margin + h / 4;
        }
        long t = SystemClock.uptimeMillis();
        // The events are a press on the middle point, a move up to output 0.75, and a second
        // finger going down. The test expects that second finger to cancel the drag, so the later
        // checks show only the single-channel edit.
        for (MotionEvent e : new MotionEvent[] { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, margin + h / 4, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                        2, ids, fingers, 0, 0, 1, 1, 0, 0, 0, 0) }) {
            view.dispatchTouchEvent(e);
            // Each event is recycled once it has been dispatched, since obtain() takes events from
            // a shared pool.
            e.recycle();
        }
        // The curve page's mode buttons are looked up by position, so their order in the ButtonBox
        // matters here.
        List<Button> modes = all(find(screen(), ButtonBox.class), Button.class);
        click(modes.get(3)); // the channels no longer move together
        click(modes.get(1)); // channel 1: green
        // the middle point of five on the diagonal, lifted from output 0.5 to 0.75
        touch(view, margin + w / 2, margin + h / 2, margin + w / 2, margin + h / 4);
        Bitmap out = apply();
        int p = out.getPixel(50, 50);
        // Red and blue must keep their values of 200 and 50, while green rises above 130 because
        // its middle point moved from 0.5 to 0.75.
        assertEquals(200, Color.red(p));
        assertTrue(Color.green(p) > 130);
        assertEquals(50, Color.blue(p));
        // The right-hand sample keeps B's red, showing that the other half of the picture is
        // untouched in that channel.
        assertEquals(Color.red(B), Color.red(out.getPixel(150, 50)));
    }

    /**
     * Returns the sliders in layout order; the tests index into this list by position.
     */
    private List<LSlider> sliders() {
        return all(screen(), LSlider.class);
    }

    private List<Integer> values() {
        List<Integer> list = new ArrayList<>();
        for (LSlider slider : sliders()) {
            list.add(slider.getValue());
        }
        return list;
    }

    /**
     * Compares red, green and blue within 1 to allow for rounding in the colour maths; alpha is
     * not compared.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 1);
        assertEquals(Color.green(expected), Color.green(actual), 1);
        assertEquals(Color.blue(expected), Color.blue(actual), 1);
    }
}
