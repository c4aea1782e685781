/*
 * Tests the drawing-style dialog that the settings screen opens from its line-look button. While
 * the slider is dragged it shows a value bubble in a separate window. The colour picker shows the
 * chosen colour and stores it, and the dialog closes when the activity pauses. setUp starts
 * SettingsActivity and opens the dialog, so each test begins with it showing. Touches are raw
 * MotionEvents sent to child views found by position, and windows are counted through
 * Robolectric's window manager shadow.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;

import lib.resmap.StringResources;
import lib.ui.widget.LColorView;
import lib.ui.widget.LSlider;

/**
 * The slider bubble, the colour picker and register() on the settings screen's
 * drawing-style dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        controller = Robolectric.buildActivity(SettingsActivity.class);
        activity = Screens.start(controller);
        Screens.clickId(R.id.settings_line_look_reset);
    }

    /**
     * Sends a single event at (x, y) with down time and event time both set to now and no meta
     * state.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private List<View> windows() {
        // Lists the views added to the window manager; while the slider is dragged its bubble adds
        // one entry.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Clicks the view whose text is the OK string as StringResources returns it, so a loaded
     * strings override would still match.
     */
    private void ok() throws Exception {
        Screens.click(StringResources.getString(activity, R.string.ok));
    }

    @Test
    public void sliderBubbleShowsTheValueWhileDragging() throws Exception {
        View sizeLabel = Screens.find(Screens.dialog(), StringResources.getString(activity, R.string.size));
        // The slider is the second child of the row holding the "size" label, and its first child
        // is the SeekBar that takes the touches.
        LSlider slider = (LSlider) ((ViewGroup) sizeLabel.getParent()).getChildAt(1);
        SeekBar seek = (SeekBar) slider.getChildAt(0);
        int before = slider.getValue();
        int count = windows().size();
        // A press at the middle and a move to 80% of the width change the value; the bubble window
        // exists only between down and up (checked at 344).
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f);
        touch(seek, MotionEvent.ACTION_MOVE, seek.getWidth() * 0.8f, seek.getHeight() / 2f);
        assertEquals(count + 1, windows().size());
        int value = slider.getValue();
        assertNotEquals(before, value);
        List<String> shown = new ArrayList<String>();
        for (View w : windows()) {
            shown.addAll(Screens.texts(w));
        }
        // The message lists every text found, so a failure shows what the bubble held.
        assertTrue(shown.toString(), shown.contains("" + value));
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() * 0.8f, seek.getHeight() / 2f);
        assertEquals(count, windows().size());
        ok();
        // OK stores the dragged value as the stroke width.
        assertEquals(value, AppSettings.getInstance().getDrawingStrokeWidth());
    }

    @Test
    public void pickedColourReachesTheSettings() throws Exception {
        LColorView colors = Screens.find(Screens.dialog(), LColorView.class);
        ViewGroup panel = (ViewGroup) colors.getChildAt(0);
        View hue = panel.getChildAt(0);
        View square = panel.getChildAt(1);
        // Touching the hue strip and the square only updates the preview; the alpha of the stored
        // colour is kept and combined with 0x00ffff.
        touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f); // hue 180: cyan
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0); // full saturation and value
        int size = AppSettings.getInstance().getDrawingStrokeWidth();
        int alpha = AppSettings.getInstance().getDrawingColor() & 0xff000000;
        // The preview label has the form "#%08X (%dpx)": with full alpha and width 7 it reads
        // "#FF00FFFF (7px)".
        assertTrue(Screens.texts(colors).contains(String.format("#%08X (%dpx)", alpha | 0x00ffff, size)));
        ok();
        assertEquals(alpha | 0x00ffff, AppSettings.getInstance().getDrawingColor());
    }

    @Test
    public void registeredDialogClosesWhenTheScreenPauses() throws Exception {
        // The latest dialog is the one that setUp opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pausing the activity dismisses the dialog that was registered with the screen.
        controller.pause();
        assertFalse(dialog.isShowing());
    }
}
