/*
 * Checks PhotoView under Robolectric with native graphics. The first test writes a JPEG with a red
 * top-left quadrant and EXIF orientation 6 into the activity's cache. It then asks the view for
 * bounds and sample levels with decodeBounds, and only afterwards calls loadBitmap, which needs
 * the SampleSizeInfo that decodeBounds returns. The second test sets a blank image, switches to
 * object mode and checks where a newly added shape lands.
 */
package app.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lib.overlay.ShapeOverlay;

/**
 * A new overlay is sized through its initSize inside the visible clip (C39); a camera JPEG loads at
 * the chosen sample level, turned upright by its EXIF orientation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewTest {

    @Test
    public void exifOrientationSixLoadsTurnedClockwiseAtTheSampleLevel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap source = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(source);
        // Clipping keeps the red fill inside the 80x40 top-left quadrant, so the rest of the
        // 160x80 picture stays blue.
        canvas.clipRect(0, 0, 80, 40);
        canvas.drawColor(Color.RED); // the top-left quadrant
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 100, plain);
        TiffOutputSet set = new TiffOutputSet(ByteOrder.BIG_ENDIAN);
        // Orientation 6 is the EXIF value for a picture that must be turned 90 degrees clockwise
        // to show upright.
        set.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) 6);
        File file = new File(activity.getCacheDir(), "camera.jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            // The EXIF block is inserted without re-encoding the JPEG data, so the pixels stay as
            // compressed above.
            new ExifRewriter().updateExifMetadataLossless(plain.toByteArray(), os, set);
        }

        PhotoView view = new PhotoView(activity);
        view.setMaxMemorySize(8 * 3200); // levels of 3200/6400/12800 pixels: sample sizes 2/2/1
        SampleSizeInfo ssi = view.decodeBounds(Uri.fromFile(file));
        assertArrayEquals(new int[] { 0, 2 }, ssi.getSampleIndexes());
        // 160 / 2 = 80: the width at sample size 2 is measured on the stored, unrotated picture.
        assertEquals(80, ssi.getSampleWidth(0));
        view.loadBitmap(ssi, null);
        Bitmap shown = view.getBitmap();
        // Turning the 80x40 sampled picture a quarter turn makes it 40 wide and 80 tall.
        assertEquals(40, shown.getWidth());
        assertEquals(80, shown.getHeight());
        // Masking each channel with 0xC0 keeps only its top two bits, so JPEG noise near full red
        // or blue still compares equal.
        assertEquals(0xC00000, shown.getPixel(30, 10) & 0xC0C0C0); // the top-left turned to the top-right
        assertEquals(0x0000C0, shown.getPixel(10, 10) & 0xC0C0C0);
        // (30, 60) is far below the 20 rows the turned red block covers, so it must be blue.
        assertEquals(0x0000C0, shown.getPixel(30, 60) & 0xC0C0C0);
    }

    @Test
    public void addedShapeTakesItsInitialSizeInsideTheClip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView view = new PhotoView(activity);
        view.setImage(Uri.parse("create://photo.editor.example/1.jpg"), 200, 100, 0xFFFFFFFF, null);
        view.setMode("Object", 0x10);
        ShapeOverlay shape = new ShapeOverlay(activity);
        view.addOverlay(shape);
        Rect bounds = new Rect();
        shape.getNormalizedBounds(new RectF()).round(bounds);
        // 40 to 160 by 20 to 80 is the middle 120x60 of the 200x100 image, 20 percent in from each
        // side.
        assertEquals(new Rect(40, 20, 160, 80), bounds);
    }
}
