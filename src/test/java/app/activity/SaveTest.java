/*
 * Drives the editor's save dialog from start to end. Each test opens a 320 x 200 JPEG with an
 * artist tag in its EXIF, clicks Save, and picks a saver or an EXIF option. It then checks the
 * result on disk, in the content resolver, in the wallpaper shadow or in the started intent.
 * outDir points the app's save-location setting at a cache folder before Save to file, so the path
 * field starts there. WallpaperService replaces WallpaperManager.setBitmap and keeps the bitmap in
 * a static field that the wallpaper test reads.
 */
package app.activity;

import static app.activity.Screens.click;
import static app.activity.Screens.dialog;
import static app.activity.Screens.find;
import static app.activity.Screens.open;
import static app.activity.Screens.picture;
import static app.activity.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import lib.image.metadata.ExifEditor;
import lib.image.metadata.TagEntry;
import lib.ui.widget.LSlider;

/**
 * The save dialog, its savers and the EXIF options, used from the editor's Save button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SaveTest.WallpaperService.class)
public class SaveTest {

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
    }

    /** A 320x200 blue camera JPEG whose EXIF names Alice as the artist. */
    private static PhotoViewActivity openCameraPhoto() throws Exception {
        // A uniform blue picture, so any pixel compares the same after saving.
        File plain = picture("plain.jpg", 320, 200, 0xFF0000FF, 0xFF0000FF);
        // An EXIF set holding only the artist tag, written big-endian.
        TiffOutputSet set = new TiffOutputSet(ByteOrder.BIG_ENDIAN);
        set.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ARTIST, "Alice");
        File photo = new File(plain.getParentFile(), "photo.jpg");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            // updateExifMetadataLossless copies the JPEG's image data unchanged into photo.jpg and
            // puts in the given EXIF set, so the picture still decodes as plain.jpg did.
            new ExifRewriter().updateExifMetadataLossless(plain, os, set);
        }
        return open(photo);
    }

    private static File outDir(String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // mkdirs creates both the folder and its sub child, which the folder-picker steps open.
        new File(dir, "sub").mkdirs();
        // Save to file proposes this folder plus the source's name, e.g. <dir>/photo.jpg.
        AppSettings.getInstance().setSaveExternalLocation(dir.getPath());
        return dir;
    }

    private static EditText pathField() {
        // The first visible EditText of the top dialog is the path field.
        return find(dialog(), EditText.class);
    }

    /** Save → EXIF option → "Save to file" → the given path → Save. */
    private static File saveToFile(int option, String path) throws Exception {
        click(R.string.action_save);
        click(option);
        click(R.string.save_as_file);
        pathField().setText(path);
        click(R.string.label_save);
        // The File is returned whether or not the save succeeded, and callers read it to check.
        return new File(path);
    }

    private static String artist(File jpeg) throws Exception {
        ExifEditor exif = new ExifEditor();
        try (FileInputStream in = new FileInputStream(jpeg)) {
            exif.load(in);
        }
        // No EXIF loaded means the tag was stripped, reported as null.
        if (!exif.isLoaded()) {
            return null;
        }
        return ((TagEntry) exif.getTagSet().getEntries().get(3)).getValue();
    }

    @Test
    public void dialogShowsTheSaversAndKeepsTheQuality() throws Exception {
        PhotoViewActivity activity = openCameraPhoto();
        outDir("q");
        click(R.string.action_save);
        for (int label : new int[] { R.string.share_to_gallery, R.string.text_share_image, R.string.set_wallpaper,
                R.string.save_as_file, R.string.text_create_new_copy }) {
            assertNotNull(find(dialog(), activity.getString(label)));
        }
        // The quality slider is set straight to 70, without a drag.
        find(dialog(), LSlider.class).setProgress(70);
        click(R.string.save_as_file);
        // Cancelling the file step still keeps the quality, as the reopened dialog shows.
        click(R.string.label_cancel);
        click(R.string.action_save);
        assertNotNull(find(dialog(), "Quality: 70"));
    }

    @Test
    public void galleryWithoutAMediaPathReportsTheFailure() throws Exception {
        PhotoViewActivity activity = openCameraPhoto();
        click(R.string.action_save);
        click(R.string.share_to_gallery);
        // Robolectric's MediaStore has no _data column: the new record is removed and the error shown
        assertNotNull(find(dialog(), activity.getString(R.string.err_write_img_gal)));
        assertEquals(1, shadowOf(activity.getContentResolver()).getDeletedUris().size());
    }

    @Test
    public void saveAsFileWritesTheRenderedPathRefusesAnExistingNameAndPicksAFolder() throws Exception {
        PhotoViewActivity activity = openCameraPhoto();
        File dir = outDir("out");
        click(R.string.action_save);
        click(R.string.save_as_file);
        // The proposed path is the save-location folder plus the source file's name.
        assertEquals(dir + "/photo.jpg", pathField().getText().toString());
        click(R.string.label_save);
        Bitmap saved = BitmapFactory.decodeFile(dir + "/photo.jpg");
        assertEquals(320, saved.getWidth());
        assertEquals(200, saved.getHeight());

        click(R.string.action_save);
        click(R.string.save_as_file);
        // Done on the keyboard saves like the Save button; settle runs here because no click
        // helper ran.
        pathField().onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // The first save already wrote this path, so the save is refused with err_file_exist.
        assertNotNull(find(dialog(), activity.getString(R.string.err_file_exist)));

        pathField().setText("photo.jpg"); // a bare name has no folder: the picker opens the working one
        click(" + ");
        click(R.string.ok);
        // The picker started in the process's working folder, so OK yields its absolute path with
        // the kept name.
        assertEquals(new File("").getAbsolutePath() + "/photo.jpg", pathField().getText().toString());

        pathField().setText(dir + "/photo.jpg");
        click(" + ");
        // Entering sub/ and confirming keeps the file name and changes only its folder.
        click("sub/");
        click(R.string.ok);
        assertEquals(dir + "/sub/photo.jpg", pathField().getText().toString());
        click(R.string.label_save);
        assertEquals(320, BitmapFactory.decodeFile(dir + "/sub/photo.jpg").getWidth());
    }

    /**
     * The wallpaper service. Robolectric 4.18.1's own ShadowWallpaperManager cannot load on SDK 35: it
     * refers to android.app.wallpaper.WallpaperDescription, which SDK 35 does not have.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Static so the test can read what the app passed; it is never cleared, so it keeps the
         * last bitmap for later tests in the run.
         */
        static Bitmap wallpaper;

        /**
         * Replaces WallpaperManager.setBitmap, which here only stores the bitmap.
         */
        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    @Test
    public void wallpaperManagerHoldsTheImage() throws Exception {
        PhotoViewActivity activity = openCameraPhoto();
        click(R.string.action_save);
        click(R.string.set_wallpaper);
        assertEquals(320, WallpaperService.wallpaper.getWidth());
        // One pixel of the wallpaper must match the editor's bitmap at the same place.
        assertEquals(activity.tabView.getPhotoView().getBitmap().getPixel(10, 10), WallpaperService.wallpaper.getPixel(10, 10));
        assertEquals(activity.getString(R.string.error_save_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overwriteOriginalPutsTheEditedImageInTheSourceFile() throws Exception {
        PhotoViewActivity activity = openCameraPhoto();
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // Appended after the editor opened the file, in append mode, so the original bytes stay in
        // front.
        try (FileOutputStream os = new FileOutputStream(photo, true)) {
            os.write(new byte[4096]); // a tail after the image, longer than any new one could leave
        }
        // The editor's rotation tool turns 320 x 200 into 200 x 320.
        click("Rotation");
        click("90");
        click("Apply");
        click(R.string.action_save);
        click(R.string.text_create_new_copy);
        // text_create_new_copy writes over the source file once common_yes confirms.
        click(R.string.common_yes);
        byte[] saved = Files.readAllBytes(photo.toPath());
        assertEquals(0xD9, saved[saved.length - 1] & 0xFF); // the new image ends the file
        // Decoding the source now gives the rotated size, so the edit replaced the old image.
        Bitmap source = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(200, source.getWidth());
        assertEquals(320, source.getHeight());
    }

    @Test
    public void shareSendsTheFileToTheChosenApp() throws Exception {
        PhotoViewActivity activity = openCameraPhoto();
        // A fake target registered for image/jpeg shares, so the share list shows it under the
        // label Mail.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.mail";
        target.activityInfo.name = "com.example.mail.Compose";
        target.nonLocalizedLabel = "Mail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);
        click(R.string.action_save);
        click(R.string.text_share_image);
        click("Mail");
        // The started intent goes straight to the chosen component.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.mail.Compose", sent.getComponent().getClassName());
        // The stream is a file: URI naming photo.jpg, and its height of 200 shows the unrotated
        // image.
        File file = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("photo.jpg", file.getName());
        assertEquals(200, BitmapFactory.decodeFile(file.getPath()).getHeight());
    }

    @Test
    public void exifIsKeptEditedOrStripped() throws Exception {
        openCameraPhoto();
        File dir = outDir("exif");
        // With action_none the artist tag comes through unchanged.
        assertEquals("Alice", artist(saveToFile(R.string.action_none, dir + "/kept.jpg")));
        // text_nlm strips the EXIF, so no tag can be read.
        assertNull(artist(saveToFile(R.string.text_nlm, dir + "/stripped.jpg")));

        click(R.string.action_save);
        // text_gaussian opens the EXIF editor, where each tag's row holds its label and then its
        // field.
        click(R.string.text_gaussian);
        // The field is the second child of the row that holds the Artist label.
        EditText field = (EditText) ((ViewGroup) find(dialog(), "Artist").getParent()).getChildAt(1);
        field.setText("Bob");
        // Reset all puts back the value read from the file, undoing the typed one.
        click(R.string.text_reset_all);
        assertEquals("Alice", field.getText().toString());
        field.setText("Bob");
        // Saving continues by hand rather than through saveToFile, which would click an EXIF
        // option again and lose the edit.
        click(R.string.action_ok);
        click(R.string.save_as_file);
        pathField().setText(dir + "/edited.jpg");
        click(R.string.label_save);
        assertEquals("Bob", artist(new File(dir, "edited.jpg")));
    }
}
