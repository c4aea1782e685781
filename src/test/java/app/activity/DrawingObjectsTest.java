/*
 * Robolectric tests for the drawing and object pages, working through the real views on the 120x80
 * photo that EditorPages opens. Tests pick settings in dialogs and drag on the photo with stroke()
 * or touch(). They then commit with a labelled button through apply(label) and compare pixels with
 * a copy taken beforehand. Text, presets and stickers are checked through the view's selected
 * overlay item, the app database and private fields read by reflection. Several tests share the
 * setup flows in addText() and saveRightAlignedPreset().
 */
package app.activity;

import static app.activity.Screens.click;
import static app.activity.Screens.clickId;
import static app.activity.Screens.draw;
import static app.activity.Screens.find;
import static app.activity.Screens.picture;
import static app.activity.Screens.screen;
import static app.activity.Screens.settle;
import static app.activity.Screens.slide;
import static app.activity.Screens.text;
import static app.activity.Screens.touch;
import static app.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppDatabase;
import app.database.ParamMap;
import lib.overlay.GradientTextView;
import lib.overlay.ImageSticker;
import lib.overlay.OverlayItem;
import lib.ui.widget.LColorView;

/**
 * The drawing and object pages, driven through their views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingObjectsTest extends EditorPages {

    @Test
    public void pencilStrokesLandInTheChosenColourAndWidthAndClearRemovesTheLast() throws Exception {
        // The copy is taken because committing replaces the view's bitmap, and the original is
        // needed to compare pixels afterwards.
        Bitmap before = view.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(activity.getString(R.string.text_settings_drawing));
        click(activity.getString(R.string.toolbutton_drawing_style_select));
        View square = (View) field(find(screen(), LColorView.class), "colorSquare");
        // Touching the bottom edge of the colour square picks value 0, which is black whatever the
        // hue.
        touch(square, 5, square.getHeight()); // value 0: black
        slide(1f); // size 32
        click(activity.getString(R.string.ok));
        assertEquals(Color.BLACK, AppSettings.getInstance().getDrawingColor());
        // Two horizontal strokes, at y = 20 and y = 60, both across the full width and in bitmap
        // pixels.
        stroke(10, 20, 40, 20, 70, 20, 100, 20, 110, 20);
        stroke(10, 60, 40, 60, 70, 60, 100, 60, 110, 60);
        // Clear removes only the last stroke, so the line at y = 60 disappears and the one at y =
        // 20 stays.
        click(activity.getString(R.string.toolbutton_clear));
        Bitmap after = apply(activity.getString(R.string.title_update));
        assertTrue(near(Color.BLACK, after.getPixel(30, 20)));
        // The point at y = 33 lies inside the 16 px half-width of the line. The point at y = 40 is
        // 20 px from the middle of the line and must be unchanged.
        assertTrue(near(Color.BLACK, after.getPixel(90, 33))); // 13 px from the middle of a 32 px line
        assertTrue(near(before.getPixel(90, 40), after.getPixel(90, 40)));
        assertTrue(near(before.getPixel(30, 60), after.getPixel(30, 60)));
    }

    @Test
    public void addedTextIsCommittedIntoThePhoto() throws Exception {
        addText("Hello");
        GradientTextView item = (GradientTextView) view.getSelectedOverlayItem();
        assertEquals("Hello", item.getText());
        assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
        Bitmap after = apply(activity.getString(R.string.menu_btn_apply));
        int white = 0;
        // Counts near-white pixels along row 40, across the whole 120 px width.
        for (int x = 0; x < 120; x++) {
            white += near(Color.WHITE, after.getPixel(x, 40)) ? 1 : 0;
        }
        assertTrue(white > 3); // the white letters across the middle line
    }

    @Test
    public void textPreviewShowsALongTextWhole() throws Exception {
        click(activity.getString(R.string.text_settings_object));
        click(activity.getString(R.string.menu_btn_new_text_item));
        type(R.id.lContent, "Hello wonderful world");
        // Draws the preview view on its own so its edge columns can be read without the rest of
        // the screen.
        Bitmap shot = draw(find(screen(), StyledTextView.class));
        int edge = 0, inside = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            // Adds up the alpha of the first and last pixel columns, plus the alpha of the middle
            // column, row by row.
            edge += Color.alpha(shot.getPixel(0, y)) + Color.alpha(shot.getPixel(shot.getWidth() - 1, y));
            inside += Color.alpha(shot.getPixel(shot.getWidth() / 2, y));
        }
        assertEquals(0, edge); // the letters stay off both sides
        assertTrue(inside > 0);
    }

    @Test
    public void presetIsSavedReportedAsDuplicateAndLoadedFromTheList() throws Exception {
        saveRightAlignedPreset("Mine");
        // The preset is stored under "Object.Text". The test expects an Align value of 2 for the
        // right alignment chosen in saveRightAlignedPreset().
        List<?> presets = AppDatabase.getInstance().selectPresets("Object.Text");
        assertEquals(1, presets.size());
        assertEquals("Mine", ((ParamMap) presets.get(0)).name);
        assertEquals(2, ((ParamMap) presets.get(0)).getInt("Align", 0));
        // Adding the same settings a second time must be reported as a duplicate of "Mine" rather
        // than saved again.
        click(activity.getString(R.string.preset_add));
        assertTrue(find(screen(), "Already saved as \"Mine\".") != null);
        click(activity.getString(R.string.ok));
        click(activity.getString(R.string.object_text_tab_property));
        // Switching to left alignment before loading shows that choosing "Mine" from the list
        // restores right alignment.
        click(activity.getString(R.string.common_left));
        click(activity.getString(R.string.object_text_tab_etc));
        click(activity.getString(R.string.preset_select));
        click("Mine");
        assertTrue(screen().findViewById(R.id.lJustifyRight).isSelected());
        assertTrue(!screen().findViewById(R.id.lJustifyLeft).isSelected());
    }

    @Test
    public void closeShutsTheCharacterFontPresetAndUpdateLists() throws Exception {
        saveRightAlignedPreset("Mine");
        click(activity.getString(R.string.object_text_tab_property));
        // Because the alignment now differs from the saved preset, one of the buttons opens the
        // update list instead of the preset list.
        click(activity.getString(R.string.common_left)); // differs from the preset, so the update list opens
        for (int id : new int[] { R.id.lAddButton, R.id.lFontSelector, R.id.lEditButtonLabel, R.id.lHelpButtonLabel }) {
            clickId(id);
            // The latest dialog is the list that the click just opened, so each iteration checks
            // its own dialog.
            Dialog list = ShadowDialog.getLatestDialog();
            assertTrue(list.isShowing());
            click(activity.getString(R.string.common_close));
            assertTrue(!list.isShowing());
        }
    }

    @Test
    public void textHistoryOffersAnEarlierText() throws Exception {
        addText("Earlier");
        click(activity.getString(R.string.menu_btn_new_text_item));
        // The recent texts list is expected to hold the text that addText() committed earlier.
        click(activity.getString(R.string.recent_texts));
        click("Earlier");
        assertEquals("Earlier", text(R.id.lContent));
    }

    @Test
    public void pickedPhotoIsPlacedCroppedWithItsAlpha() throws Exception {
        File file = picture("sticker.png", 40, 20, Color.GREEN, Color.YELLOW);
        Bitmap before = view.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(activity.getString(R.string.text_settings_object));
        click(activity.getString(R.string.menu_btn_new_photo_item));
        click(activity.getString(R.string.btn_pick_image));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is a chooser with request code 100 that wraps a GET_CONTENT request for any
        // image type.
        assertEquals(100, pick.requestCode);
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        // Feeds the picked file back as if the chooser had returned it, and settle() lets the crop
        // page open.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        CropView crop = find(screen(), CropView.class);
        // The crop view is drawn first so that its private bitmapRect holds real coordinates
        // before the drag uses them.
        draw(crop);
        RectF r = (RectF) field(crop, "bitmapRect");
        touch(crop, r.right, r.top, r.centerX(), r.top); // the right edge to the middle
        // The slider at its midpoint sets the alpha to about 128, as the later pixel check
        // expects.
        slide(0.5f);
        click(activity.getString(R.string.menu_btn_apply));
        OverlayItem item = view.getSelectedOverlayItem();
        assertTrue(item instanceof ImageSticker);
        // Cropping the 40x20 picture to its left half leaves 20x20, so the placed item is square
        // within half a pixel.
        assertEquals(item.getWidth(), item.getHeight(), 0.5f); // the left 20x20 half keeps its 1:1 aspect
        Bitmap after = apply(activity.getString(R.string.menu_btn_apply));
        int b = before.getPixel(75, 40), a = after.getPixel(75, 40); // green over blue at alpha 128
        // At alpha 128 each channel becomes the average of the photo and pure green: red and blue
        // are halved, and green moves halfway to 255.
        assertTrue(near(Color.rgb(Color.red(b) / 2, (Color.green(b) + 255) / 2, Color.blue(b) / 2), a));
        // A pixel outside the placed sticker must come through exactly unchanged.
        assertEquals(before.getPixel(110, 5), after.getPixel(110, 5));
    }

    @Test
    public void selectedObjectIsReorderedEditedAndRemoved() throws Exception {
        addText("A");
        click(activity.getString(R.string.menu_btn_new_text_item));
        type(R.id.lContent, "B");
        click(activity.getString(R.string.menu_btn_apply));
        // The overlay list is read through reflection; it holds the items in drawing order, with
        // the newest last.
        List<?> overlays = (List<?>) field(view, "overlays");
        OverlayItem b = view.getSelectedOverlayItem();
        assertEquals(b, overlays.get(1));
        click(activity.getString(R.string.menu_btn_order_item));
        click(activity.getString(R.string.dialog_choice_order_back));
        // Sending B to the back moves it to index 0 of the same list object.
        assertEquals(b, overlays.get(0));
        click(activity.getString(R.string.menu_btn_edit_item));
        type(R.id.lContent, "C");
        click(activity.getString(R.string.menu_btn_apply));
        assertEquals("C", ((GradientTextView) b).getText());
        click(activity.getString(R.string.menu_btn_remove_item));
        // Removing the selected item, which is still B, leaves only the text "A".
        assertEquals(1, overlays.size());
        assertEquals("A", ((GradientTextView) overlays.get(0)).getText());
    }

    /** Opens the object page and adds a text item through the text dialog. */
    private void saveRightAlignedPreset(String name) throws Exception {
        // Creates a text item, sets it to right alignment, and saves those settings as a preset
        // under the given name. The text dialog stays open on its last tab, which later steps in
        // the tests rely on.
        click(activity.getString(R.string.text_settings_object));
        click(activity.getString(R.string.menu_btn_new_text_item));
        click(activity.getString(R.string.object_text_tab_property));
        click(activity.getString(R.string.common_right));
        click(activity.getString(R.string.object_text_tab_etc));
        click(activity.getString(R.string.preset_add));
        type(R.id.lInput, name);
        click(activity.getString(R.string.common_ok));
    }

    /**
     * Opens the object page, types the given text into a new text item and commits it, so that
     * item becomes the selected overlay.
     */
    private void addText(String text) throws Exception {
        click(activity.getString(R.string.text_settings_object));
        click(activity.getString(R.string.menu_btn_new_text_item));
        type(R.id.lContent, text);
        click(activity.getString(R.string.menu_btn_apply));
    }
}
