/*
 * Tests ExifEditor on JPEGs built in a temporary folder with Apache Commons Imaging: a plain 8x4
 * image from ImageIO and a camera-style copy with root, EXIF and GPS tags. load feeds a file
 * stream to a new editor, and value finds one entry in the tag set by name. save sets size and
 * orientation before calling write, and each test then reloads the output to inspect it. The tests
 * cover reading tags and location, edit mode against keep mode, writing onto the source file, and
 * images without EXIF.
 */
package lib.image.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExifEditorTest {
    /**
     * Each test gets a fresh folder, which JUnit deletes afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** An 8x4 image without EXIF, as Bitmap.compress writes image.dat. */
    private File plain(String format) throws Exception {
        File f = tmp.newFile();
        // A new BufferedImage is all black; only its size and format matter here.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), format, f);
        return f;
    }

    /** A camera JPEG: Make, Artist, orientation 6, DateTimeOriginal and GPS 35.25N 139.75E. */
    private File camera() throws Exception {
        TiffOutputSet set = new TiffOutputSet(ByteOrder.BIG_ENDIAN);
        TiffOutputDirectory root = set.getOrCreateRootDirectory();
        root.add(TiffTagConstants.TIFF_TAG_MAKE, "Maker");
        root.add(TiffTagConstants.TIFF_TAG_ARTIST, "Alice");
        root.add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) 6);
        set.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, "2020:01:02 03:04:05");
        // This call takes longitude first, then latitude.
        set.setGPSInDegrees(139.75, 35.25);
        File f = tmp.newFile();
        try (FileOutputStream os = new FileOutputStream(f)) {
            // The plain JPEG is the carrier; only the EXIF block is added to it.
            new ExifRewriter().updateExifMetadataLossless(plain("jpg"), os, set);
        }
        return f;
    }

    private static ExifEditor load(File f) throws Exception {
        ExifEditor editor = new ExifEditor();
        try (InputStream is = new FileInputStream(f)) {
            editor.load(is);
        }
        return editor;
    }

    private static String value(ExifEditor editor, String tagName) {
        for (TagEntry e : (List<TagEntry>) editor.getTagSet().getEntries()) {
            if (e.getTagName().equals(tagName)) {
                return e.getValue();
            }
        }
        // A missing tag fails the test with its name.
        throw new AssertionError(tagName);
    }

    /** ImageSaver.compressBitmap: setImageSize, orientation 1, write(image.dat, image_exif.dat, exifMode == 1). */
    private static File save(ExifEditor editor, File imageDat, int exifMode) {
        // Naming the output after the mode keeps two saves from the same editor from overwriting
        // each other.
        File out = new File(imageDat.getParentFile(), "image_exif" + exifMode + ".dat");
        editor.setImageSize(8, 4);
        editor.setOrientationOverride(1);
        // write returns 1 when it writes; its flag is true only for exifMode 1.
        assertEquals(1, editor.write(imageDat.getPath(), out.getPath(), exifMode == 1));
        return out;
    }

    @Test
    public void loadsCameraJpegAndEditModeWritesChangedTagsAndNormalizedSize() throws Exception {
        ExifEditor editor = load(camera());
        assertTrue(editor.isLoaded());
        assertEquals("image/jpeg", editor.getMimeType());
        assertEquals(6, editor.getOrientation());
        assertEquals("Maker", value(editor, "Make"));
        assertEquals("2020:01:02 03:04:05", value(editor, "DateTimeOriginal"));
        GeoLocation location = editor.getTagSet().getLocation();
        // 0.25 degrees is 15 minutes, so 35.25 reads as 35 degrees 15 minutes north.
        assertEquals("35°15′0″N", location.getLatitudeText());
        assertEquals("139°45′0″E", location.getLongitudeText());
        assertEquals("geo:35.25,139.75", location.toGeoUri());
        assertTrue(editor.getSummary().contains("Artist: 'Alice'"));

        // the EXIF dialog's OK (FormSyncListener) sets the edited field values
        for (TagEntry e : (List<TagEntry>) editor.getTagSet().getEntries()) {
            if (e.getTagName().equals("Artist")) e.setValue("Bob");
            if (e.getTagName().equals("Make")) e.setValue("");
        }
        ExifEditor saved = load(save(editor, plain("jpg"), 1));
        // The orientation override of 1 replaces the source's 6 because the saved pixels are
        // already upright.
        assertEquals(1, saved.getOrientation());
        assertEquals("Bob", value(saved, "Artist"));
        // A tag set to an empty string is written as empty rather than dropped.
        assertEquals("", value(saved, "Make"));
        assertEquals("2020:01:02 03:04:05", value(saved, "DateTimeOriginal"));
        // These values come from setImageSize(8, 4) in save.
        assertTrue(saved.getSummary(), saved.getSummary().contains("ExifImageWidth: 8\n"));
        assertTrue(saved.getSummary().contains("ExifImageLength: 4\n"));
        assertEquals("35°15′0″N", saved.getGeoLocation().getLatitudeText());
    }

    @Test
    public void keepModeIgnoresEditsAndEditModeDropsUncheckedLocation() throws Exception {
        ExifEditor editor = load(camera());
        ((TagEntry) editor.getTagSet().getEntries().get(3)).setValue("Bob");
        // the geolocation box unchecked (CheckBoxVisibilityListener)
        editor.getTagSet().setDirty(false);

        // Mode 0 copies the source tags as they are, so the edit and the cleared flag both have no
        // effect.
        ExifEditor kept = load(save(editor, plain("jpg"), 0));
        assertEquals("Alice", value(kept, "Artist"));
        assertEquals("35°15′0″N", kept.getGeoLocation().getLatitudeText());

        ExifEditor edited = load(save(editor, plain("jpg"), 1));
        assertEquals("Bob", value(edited, "Artist"));
        // With the flag cleared, edit mode writes no GPS data.
        assertNull(edited.getGeoLocation());
    }

    @Test
    public void writingOverTheSourceKeepsTheImage() throws Exception {
        ExifEditor editor = load(camera());
        File image = plain("jpg");
        // Input and output are the same path, so the image must still decode at width 8 and carry
        // the copied tags.
        assertEquals(1, editor.write(image.getPath(), image.getPath(), false));
        assertEquals(8, ImageIO.read(image).getWidth());
        assertEquals("Alice", value(load(image), "Artist"));
    }

    @Test
    public void imageWithoutExifIsNotLoadedAndStripModeKeepsItSo() throws Exception {
        // exifMode 2 saves image.dat as it is: nothing to load, nothing to write
        File jpg = plain("jpg");
        ExifEditor editor = load(jpg);
        assertFalse(editor.isLoaded());
        assertNull(editor.getTagSet());
        assertEquals("image/jpeg", editor.getMimeType());
        // Without EXIF the orientation falls back to 1.
        assertEquals(1, editor.getOrientation());
        // With nothing loaded, write returns 0 instead of 1.
        assertEquals(0, editor.write(jpg.getPath(), new File(tmp.getRoot(), "out.dat").getPath(), true));

        assertEquals("image/png", load(plain("png")).getMimeType());
        ExifEditor junk = new ExifEditor();
        // Bytes that are not an image load without throwing and leave the MIME type null.
        junk.load(new ByteArrayInputStream("not an image".getBytes()));
        assertNull(junk.getMimeType());
    }
}
