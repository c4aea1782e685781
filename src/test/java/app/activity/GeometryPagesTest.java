package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lib.ui.widget.LSlider;

/**
 * Crop, rotation and resize pages (jobs 36-38); each page is committed with its right title button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeometryPagesTest extends PhotoPages {
    @Test
    public void cropPresetAndLockedKnobCutTheBitmap() throws Exception {
        click("Crop");
        click("1 : 1");
        click("Lock");
        assertNotNull(byText(root(), "Unlock"));
        dragPicture(150, 50, 110, 50); // the right edge of the 1:1 rect (50,0)-(150,100)
        Bitmap out = apply();
        assertEquals(60, out.getWidth());
        assertEquals(60, out.getHeight());
        assertEquals(A, out.getPixel(5, 30));
        assertEquals(B, out.getPixel(55, 30));
    }

    @Test
    public void cropManualRatioCutsTheBitmap() throws Exception {
        click("Crop");
        click("Manual");
        type(R.id.width, "1");
        type(R.id.height, "2");
        click("OK");
        Bitmap out = apply();
        assertEquals(50, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(A, out.getPixel(10, 50));
        assertEquals(B, out.getPixel(40, 50));
    }

    @Test
    public void cropManualSizeTabCutsTheBitmap() throws Exception {
        click("Crop");
        click("Manual");
        click("Size");
        assertEquals(View.VISIBLE, root().findViewById(R.id.size_container).getVisibility());
        type(R.id.width, "40");
        type(R.id.height, "20");
        click("OK");
        Bitmap out = apply();
        assertEquals(40, out.getWidth());
        assertEquals(20, out.getHeight());
        assertEquals(A, out.getPixel(5, 10));
        assertEquals(B, out.getPixel(35, 10));
    }

    @Test
    public void rotationPresetTurnsTheBitmap() throws Exception {
        click("Rotation");
        click("90");
        Bitmap out = apply();
        assertEquals(100, out.getWidth());
        assertEquals(200, out.getHeight());
        assertEquals(B, out.getPixel(50, 50));
        assertEquals(A, out.getPixel(50, 150));
    }

    @Test
    public void rotationSliderShowsItsValueAndTurnsTheBitmap() throws Exception {
        click("Rotation");
        LSlider slider = find(root(), LSlider.class);
        assertEquals("180", slide(slider, 0.5f)); // 0..359
        assertEquals(180, slider.getValue());
        Bitmap out = apply();
        assertEquals(200, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(B, out.getPixel(50, 50));
        assertEquals(A, out.getPixel(150, 50));
    }

    @Test
    public void rotationManualAngleAndStepAutoCropToTheTurnedPicture() throws Exception {
        click("Rotation");
        click("Angle");
        type(R.id.Rotation_Angle_Angle, "29");
        click("OK");
        click("+1°");
        Bitmap out = apply();
        // the box around 200 x 100 turned by 30 degrees
        assertEquals(223, out.getWidth());
        assertEquals(186, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
        assertEquals(A, out.getPixel(80, 93));
        assertEquals(B, out.getPixel(143, 93));
    }

    @Test
    public void resizePresetWidthScalesTheBitmap() throws Exception {
        click("Resize");
        click("120");
        Bitmap out = apply();
        assertEquals(120, out.getWidth());
        assertEquals(60, out.getHeight());
        assertEquals(A, out.getPixel(20, 30));
        assertEquals(B, out.getPixel(100, 30));
    }

    @Test
    public void resizeSliderScalesTheBitmap() throws Exception {
        click("Resize");
        LSlider slider = find(root(), LSlider.class);
        String bubble = slide(slider, 0.3f); // 20..400
        int width = slider.getValue();
        assertEquals(width + "px", bubble);
        assertTrue(width > 100 && width < 150);
        Bitmap out = apply();
        assertEquals(width, out.getWidth());
        assertEquals(width / 2, out.getHeight());
    }

    @Test
    public void resizeManualDialogKeepsOrFreesTheRatio() throws Exception {
        click("Resize");
        click("Manual");
        type(R.id.resize_width, "80");
        assertEquals("40", ((EditText) root().findViewById(R.id.resize_height)).getText().toString());
        click("Keep aspect ratio");
        type(R.id.resize_height, "30");
        assertEquals("80", ((EditText) root().findViewById(R.id.resize_width)).getText().toString());
        click("OK");
        Bitmap out = apply();
        assertEquals(80, out.getWidth());
        assertEquals(30, out.getHeight());
    }

    /** Drags on the photo between two picture points; the small picture is shown 1:1 around the view's centre. */
    private void dragPicture(float x0, float y0, float x1, float y1) {
        float dx = photo.getWidth() / 2f - 100, dy = photo.getHeight() / 2f - 50;
        drag(photo, x0 + dx, y0 + dy, x1 + dx, y1 + dy);
    }
}
