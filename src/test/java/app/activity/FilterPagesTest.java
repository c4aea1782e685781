/*
 * Robolectric tests for the effect, frame and correction pages on the 120x80 photo from
 * EditorPages. Each test opens a page and picks a filter, mode or correction by its label, then
 * sets sliders or brushes strokes. It commits with the page's labelled button and checks pixels
 * against a copy of the original, often its inverse. The helpers read Robolectric's record of
 * shown dialogs and the thumbnail views' private image fields, so the tests can check the progress
 * dialogs and thumbnail rendering without asserting on timing.
 */
package app.activity;

import static app.activity.Screens.click;
import static app.activity.Screens.find;
import static app.activity.Screens.screen;
import static app.activity.Screens.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import lib.image.bitmap.PurgeableBitmap;

/**
 * The effect, frame and correction pages, driven through their views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterPagesTest extends EditorPages {

    @Test
    public void effectThumbnailsThenInvertCommitsTheInvertedPhoto() throws Exception {
        Bitmap before = view.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(activity.getString(R.string.text_settings_filter_effect));
        // The progress dialog must have been shown while the thumbnails rendered, and dismissed by
        // the time the click returns.
        Dialog progress = shown("ProgressDialog");
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.msg_please_wait), ((TextView) progress.findViewById(R.id.message)).getText().toString());
        // Counts only the thumbnails whose image has already been rendered.
        assertEquals(21, thumbnails(screen()));
        // At x = 2 the photo is red 200, so the inverted thumbnail's red drops to about 55, while
        // the copy thumbnail keeps it high.
        assertTrue(Color.red(thumbnail(R.string.invert_filter).getPixel(2, 20)) < 80);
        assertTrue(Color.red(thumbnail(R.string.copy_filter).getPixel(2, 20)) > 180);
        click(activity.getString(R.string.invert_filter));
        assertFalse(shown("LoadingDialog").isShowing());
        // Finding the mode label shows that the spinner has come back after the loading dialog was
        // dismissed.
        assertTrue(find(screen(), activity.getString(R.string.filter_mode_all)) != null); // the spinner's after-dismiss listener
        Bitmap after = apply(activity.getString(R.string.title_update));
        assertTrue(near(invert(before.getPixel(20, 40)), after.getPixel(20, 40)));
        assertTrue(near(invert(before.getPixel(100, 40)), after.getPixel(100, 40)));
    }

    /**
     * Returns the last shown dialog whose class has the given simple name, or null when none has
     * been shown.
     */
    private static Dialog shown(String type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.getClass().getSimpleName().equals(type) ? d : found;
        }
        return found;
    }

    private Bitmap thumbnail(int label) throws Exception {
        // The thumbnail is taken to be the first child of the label's parent layout.
        View thumb = ((ViewGroup) find(screen(), activity.getString(label)).getParent()).getChildAt(0);
        return (Bitmap) field(thumb, "image");
    }

    /** Counts the thumbnails holding an image. */
    private static int thumbnails(View v) throws Exception {
        // Counts a ThumbnailView only once its image field is set, then recurses into the children
        // of any ViewGroup.
        int n = v instanceof ThumbnailView && field(v, "image") != null ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += thumbnails(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void opacitySliderSetsTheAlpha() throws Exception {
        click(activity.getString(R.string.text_settings_filter_effect));
        click(activity.getString(R.string.opacity_filter));
        slide(0f);
        Bitmap after = apply(activity.getString(R.string.title_update));
        // The right-hand side of the photo must become fully transparent.
        assertEquals(0, Color.alpha(after.getPixel(100, 40)));
    }

    @Test
    public void solidFrameIsCroppedToItsRect() throws Exception {
        click(activity.getString(R.string.text_settings_filter_frame));
        click(activity.getString(R.string.f_solid));
        Bitmap after = apply(activity.getString(R.string.title_update));
        // border 8 px around 120x80 = 136x96, fitted into 120x80 at 5/6: 113x80
        assertEquals(113, after.getWidth());
        assertEquals(80, after.getHeight());
        // The corner pixel lies in the white border, and (20,40) is still in the photo's red half
        // after scaling.
        assertTrue(near(Color.WHITE, after.getPixel(2, 2)));
        assertTrue(near(RED, after.getPixel(20, 40)));
    }

    @Test
    public void invertedShapeModeFiltersOutsideTheCircle() throws Exception {
        Bitmap before = view.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(activity.getString(R.string.text_settings_filter_effect));
        click(activity.getString(R.string.invert_filter));
        click(activity.getString(R.string.filter_mode_all));
        // One press of the mode button moves from the whole image to mode 2, the shape mode.
        assertEquals(2, view.getFilterMode());
        click("INV");
        assertTrue(view.isFilterInverted());
        Bitmap after = apply(activity.getString(R.string.title_update));
        // the circle of radius 24 in the middle keeps its pixels, the rest is inverted
        assertTrue(near(before.getPixel(50, 40), after.getPixel(50, 40)));
        assertTrue(near(before.getPixel(75, 50), after.getPixel(75, 50)));
        assertTrue(near(invert(before.getPixel(5, 5)), after.getPixel(5, 5)));
        assertTrue(near(invert(before.getPixel(110, 70)), after.getPixel(110, 70)));
    }

    @Test
    public void brushModeFiltersTheStrokesOfTheChosenSizeAndUndoRemovesTheLast() throws Exception {
        Bitmap before = view.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(activity.getString(R.string.text_settings_filter_effect));
        click(activity.getString(R.string.invert_filter));
        click(activity.getString(R.string.filter_mode_all)); // the mode button: whole image, shape, brush
        click(activity.getString(R.string.filter_mode_shape));
        // A second press moves on to mode 3, the brush mode.
        assertEquals(3, view.getFilterMode());
        click(activity.getString(R.string.filter_brush_mode_brush_size));
        slide(0.1f);
        click(activity.getString(R.string.common_apply));
        // At 0.1 of its range the brush size slider gives 11.
        assertEquals(11, view.getFilterBrushSize());
        stroke(10, 20, 40, 20, 70, 20, 100, 20, 110, 20);
        stroke(10, 60, 40, 60, 70, 60, 100, 60, 110, 60);
        // Undo drops the second stroke, so the row at y = 60 stays unfiltered.
        click(activity.getString(R.string.common_undo));
        Bitmap after = apply(activity.getString(R.string.title_update));
        assertTrue(near(invert(before.getPixel(30, 20)), after.getPixel(30, 20)));
        assertTrue(near(invert(before.getPixel(90, 20)), after.getPixel(90, 20)));
        // Row 40 is 20 px from the first stroke, well outside a brush of 11, so it keeps its
        // original colour.
        assertTrue(near(before.getPixel(30, 40), after.getPixel(30, 40)));
        assertTrue(near(before.getPixel(30, 60), after.getPixel(30, 60)));
    }

    @Test
    public void colourTemperatureKeepsThePhotoAt6500AndWarmsItBelow() throws Exception {
        Bitmap before = view.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(activity.getString(R.string.text_settings_filter_correction));
        Bitmap preview = ((PurgeableBitmap) field(view, "secondaryBitmapHolder")).getBitmap();
        // The secondary bitmap holds the preview. At the starting temperature of 6500 it must
        // match the original exactly.
        assertEquals(before.getPixel(100, 40), preview.getPixel(100, 40));
        slide(0f);
        // On this page the commit button carries the App_Reset label.
        Bitmap after = apply(activity.getString(R.string.App_Reset));
        assertEquals(Color.red(before.getPixel(100, 40)), Color.red(after.getPixel(100, 40)));
        // The lowest temperature keeps red and cuts blue below a quarter of its original value.
        assertTrue(Color.blue(after.getPixel(100, 40)) < Color.blue(before.getPixel(100, 40)) / 4);
    }

    @Test
    public void redEyeLowersStrongRedOnlyUnderTheBrush() throws Exception {
        Bitmap before = view.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(activity.getString(R.string.text_settings_filter_correction));
        click(activity.getString(R.string.correction_name_red_eye));
        // The stroke runs along y = 10 from the red half into the blue half.
        stroke(5, 10, 20, 10, 35, 10, 55, 10, 110, 10);
        Bitmap after = apply(activity.getString(R.string.App_Reset));
        int c = before.getPixel(30, 10);
        // A strong red is lowered to the average of green and blue, with green and blue left as
        // they were.
        assertTrue(near(Color.rgb((Color.green(c) + Color.blue(c)) / 2, Color.green(c), Color.blue(c)), after.getPixel(30, 10)));
        // The blue half has no strong red, so it is unchanged even under the brush.
        assertTrue(near(before.getPixel(100, 10), after.getPixel(100, 10)));
        assertTrue(near(before.getPixel(30, 70), after.getPixel(30, 70)));
    }
}
