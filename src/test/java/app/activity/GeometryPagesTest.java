/*
 * Robolectric tests for the crop, rotation and resize pages, built on PhotoPages and committed
 * through its apply(). Each test picks a preset, moves a slider or fills a manual dialog, then
 * uses applied() to check the size of the new bitmap. Where coordinates are given, applied() also
 * checks that colour A and colour B appear at the expected places, which shows where each part of
 * the picture has ended up.
 */
package app.activity;

import static app.activity.Screens.click;
import static app.activity.Screens.find;
import static app.activity.Screens.screen;
import static app.activity.Screens.slide;
import static app.activity.Screens.text;
import static app.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lib.ui.widget.LSlider;

/**
 * Crop, rotation and resize pages; each page is committed with its right title button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeometryPagesTest extends PhotoPages {
    @Test
    public void cropPresetAndLockedKnobCutTheBitmap() throws Exception {
        click("Crop");
        click("1 : 1");
        click("Lock");
        assertTrue(find(screen(), "Unlock").isClickable());
        // Drags the right edge from x = 150 to 110, making the rect 60 wide; the locked 1:1 ratio
        // makes it 60 high as well.
        stroke(150, 50, 140, 50, 130, 50, 120, 50, 110, 50); // the right edge of the 1:1 rect (50,0)-(150,100)
        applied(60, 60, 5, 30, 55, 30);
    }

    @Test
    public void cropManualRatioCutsTheBitmap() throws Exception {
        click("Crop");
        click("Manual");
        type(R.id.width, "1");
        type(R.id.height, "2");
        // A 1:2 ratio gives a 50x100 crop.
        click("OK");
        applied(50, 100, 10, 50, 40, 50);
    }

    @Test
    public void cropManualSizeTabCutsTheBitmap() throws Exception {
        click("Crop");
        click("Manual");
        click("Size");
        // The Size tab shows the container for entering the width and height in pixels.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.size_container).getVisibility());
        type(R.id.width, "40");
        type(R.id.height, "20");
        click("OK");
        applied(40, 20, 5, 10, 35, 10);
    }

    @Test
    public void rotationPresetTurnsTheBitmap() throws Exception {
        click("Rotation");
        click("90");
        // A quarter turn swaps width and height, giving 100x200.
        applied(100, 200, 50, 150, 50, 50);
    }

    @Test
    public void rotationSliderShowsItsValueAndTurnsTheBitmap() throws Exception {
        click("Rotation");
        LSlider slider = find(screen(), LSlider.class);
        // Half of 0..359 gives 180; the bubble text must match the slider's own value.
        assertEquals("180", slide(slider, 0.5f)); // 0..359
        assertEquals(180, slider.getValue());
        applied(200, 100, 150, 50, 50, 50);
    }

    @Test
    public void rotationManualAngleAndStepAutoCropToTheTurnedPicture() throws Exception {
        click("Rotation");
        click("Angle");
        type(R.id.Rotation_Angle_Angle, "29");
        click("OK");
        click("+1°");
        // 29 plus the one-degree step gives 30 degrees. The box width is 200 cos 30 + 100 sin 30 =
        // 223.2 and its height 200 sin 30 + 100 cos 30 = 186.6, truncated to 223x186.
        Bitmap out = applied(223, 186, 80, 93, 143, 93); // the box around 200 x 100 turned by 30 degrees
        // The corner lies outside the turned picture, so it must be transparent.
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
    }

    @Test
    public void resizePresetWidthScalesTheBitmap() throws Exception {
        click("Resize");
        click("120");
        // The width preset keeps the 2:1 ratio, so 120 wide gives 60 high.
        applied(120, 60, 20, 30, 100, 30);
    }

    @Test
    public void resizeSliderScalesTheBitmap() throws Exception {
        click("Resize");
        LSlider slider = find(screen(), LSlider.class);
        // At 0.3 of 20..400 the value is about 134, which is why the check allows 100 to 150.
        String bubble = slide(slider, 0.3f); // 20..400
        int width = slider.getValue();
        assertEquals(width + "px", bubble);
        assertTrue(width > 100 && width < 150);
        // The height is half the width, rounded down by integer division.
        applied(width, width / 2);
    }

    @Test
    public void resizeManualDialogKeepsOrFreesTheRatio() throws Exception {
        click("Resize");
        click("Manual");
        type(R.id.resize_width, "80");
        // While the ratio is kept, typing 80 for the width fills in 40 for the height.
        assertEquals("40", text(R.id.resize_height));
        click("Keep aspect ratio");
        type(R.id.resize_height, "30");
        // With the ratio freed, a new height leaves the width at 80.
        assertEquals("80", text(R.id.resize_width));
        click("OK");
        applied(80, 30);
    }

    /** Commits the page: the new bitmap is w x h, with colour A at (ax, ay) and B at (bx, by) where given. */
    private Bitmap applied(int w, int h, int... axAyBxBy) throws Exception {
        Bitmap out = apply();
        assertEquals(w, out.getWidth());
        assertEquals(h, out.getHeight());
        // The colour checks are optional; when coordinates are given, all four values must be
        // supplied.
        if (axAyBxBy.length > 0) {
            assertEquals(A, out.getPixel(axAyBxBy[0], axAyBxBy[1]));
            assertEquals(B, out.getPixel(axAyBxBy[2], axAyBxBy[3]));
        }
        return out;
    }
}
