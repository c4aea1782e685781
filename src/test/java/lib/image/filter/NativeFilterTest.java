/*
 * Runs the native filters through their Java wrappers and the LNativeFilter statics on bitmaps of
 * a few pixels, comparing exact or near-exact ARGB values. bitmap builds a row-major image from a
 * width and a flat pixel list. apply runs a filter into a fresh bitmap of the same size and reads
 * back its pixels. find looks a filter up by simple class name. The preview flag changes some
 * results, such as the blur radius, so each test fixes it. The histogram test sets session values
 * before applying and reads a property afterwards.
 */
package lib.image.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import lib.image.filter.correction.CorrectionFilters;
import lib.image.filter.histogram.HistogramColorFilter;
import lib.image.filter.jni.LNativeFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The JNI library IUDeskImageFilter, through the filters that call it; needs NATIVE graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeFilterTest {
    /**
     * Shorthand for opaque white and black in the pixel lists.
     */
    private static final int W = Color.WHITE, K = Color.BLACK;
    private final Context context = RuntimeEnvironment.getApplication();

    private static BaseFilter find(BaseFilter[] filters, String className) {
        for (BaseFilter f : filters) {
            if (f.getClass().getSimpleName().equals(className)) return f;
        }
        throw new AssertionError(className);
    }

    private BaseFilter effect(String className) {
        return find(FilterFactory.getBasicFilters(context), className);
    }

    private static Bitmap bitmap(int w, int... px) {
        // Height is px.length / w, so a list whose length is not a multiple of w drops its last
        // partial row.
        Bitmap b = Bitmap.createBitmap(w, px.length / w, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, px.length / w);
        return b;
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /** Runs the filter from src into a new bitmap of the same size and returns its pixels. */
    private static int[] apply(BaseFilter f, Bitmap src, boolean preview) {
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        f.apply(src, dst, preview);
        return pixels(dst);
    }

    private static void assertArgb(int a, int r, int g, int b, int p, int delta) {
        assertEquals(a, Color.alpha(p), delta);
        assertEquals(r, Color.red(p), delta);
        assertEquals(g, Color.green(p), delta);
        assertEquals(b, Color.blue(p), delta);
    }

    @Test
    public void flipsMirrorColumnsAndRows() {
        int r = Color.RED, g = Color.GREEN, b = Color.BLUE, y = Color.YELLOW;
        // A 3x2 picture: the top row is K W r and the bottom row is g b y.
        Bitmap src = bitmap(3, K, W, r, g, b, y);
        // FlipX reverses each row; FlipY swaps the two rows.
        assertArrayEquals(new int[] {r, W, K, y, b, g}, apply(effect("FlipXFilter"), src, false));
        assertArrayEquals(new int[] {g, b, y, K, W, r}, apply(effect("FlipYFilter"), src, false));
    }

    @Test
    public void pixelateFillsBlocksFromTheOriginWithTheirMean() {
        // The default setting 4 gives 8 px blocks: the last block holds only the 2 px left.
        int[] out = apply(effect("PixelateFilter"), bitmap(10,
                K, K, K, K, K, K, K, Color.rgb(80, 160, 240), Color.rgb(200, 1, 0), Color.rgb(101, 0, 0)), false);
        int[] expected = new int[10];
        // Seven blacks plus (80, 160, 240) over 8 pixels give (10, 20, 30).
        Arrays.fill(expected, 0, 8, Color.rgb(10, 20, 30));
        // (200 + 101) / 2 = 150 after truncation; green (1 + 0) / 2 = 0.
        Arrays.fill(expected, 8, 10, Color.rgb(150, 0, 0));
        assertArrayEquals(expected, out);
    }

    @Test
    public void stackBlurWeighsTheTriangleOnAllChannelsAndReplicatesEdges() {
        int[] px = new int[25];
        Arrays.fill(px, W);
        // A transparent corner is zero on every channel, so the blur lowers alpha and colour
        // alike.
        px[0] = Color.TRANSPARENT;
        // Preview radius 2: weights 1 2 3 2 1; the corner is counted 6 x 6 of 81 times.
        int[] out = apply(effect("BlurFilter"), bitmap(5, px), true);
        // 255 * (81 - 36) / 81 = 141.7, rounded to 142.
        assertArgb(142, 142, 142, 142, out[0], 2);
        // At x = 1 the replicated edge counts the corner 1 + 2 = 3 times across and 1 + 2 + 3 = 6
        // times down: 255 * (81 - 18) / 81 = 198.
        assertArgb(198, 198, 198, 198, out[1], 2);
        // The far corner is more than the radius away from the transparent pixel, so it stays
        // exactly white.
        assertEquals(W, out[24]);
    }

    @Test
    public void dropShadowBlursItsShadowInPlace() {
        int[] src = new int[400];
        Arrays.fill(src, Color.RED);
        // 36 = 20 + 2 * 8 for the border on each side.
        Bitmap out = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
        // Border 8, shadow of gray 51 offset by 3.2 px to x = 31.2, blurred with radius 3.
        find(FilterFactory.getAdvancedFilters(context), "DropShadowFilter").apply(bitmap(20, src), out, false);
        int[] g = new int[8];
        for (int x = 28; x < 36; x++) {
            int p = out.getPixel(x, 20);
            // The shadow and the area around it are gray, so all three channels must match.
            assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
            g[x - 28] = Color.red(p);
        }
        // Moving right, the gray rises from the shadow towards the white around it, which the last
        // column reaches.
        assertTrue(Arrays.toString(g), g[0] > 51 && g[0] < g[2] && g[2] < g[4] && g[4] < g[6] && g[6] < 255);
        assertEquals(255, g[7]);
    }

    @Test
    public void sketchDodgesTheGrayWithItsBlurredInverse() {
        int[] px = new int[25];
        Arrays.fill(px, W);
        px[12] = Color.argb(255, 200, 100, 50); // Y = 124, blurred inverse 131 / 4 = 33
        int[] out = apply(effect("SketchFilter"), bitmap(5, px), false);
        assertArgb(255, 142, 142, 142, out[12], 1); // 124 * 255 / (255 - 33)
        // White neighbours would give a value of 255 or more under the dodge, which clamps to
        // white.
        assertEquals(W, out[11]);
        assertEquals(W, out[0]);
    }

    @Test
    public void oilPaintTakesTheMeanOfTheFullestLevelLowestOnTies() {
        int d = Color.rgb(40, 20, 0); // intensity 20: level 0 of 10 like black
        int[] out = apply(effect("OilPaintFilter"), bitmap(3,
                K, W, d,
                W, K, W,
                d, W, K), true);
        // The 5 dark pixels average to (40 * 2 / 5, 20 * 2 / 5, 0) = (16, 8, 0).
        assertEquals(Color.rgb(16, 8, 0), out[4]); // 5 dark against 4 white
        assertEquals(K, out[0]);                    // clipped window: 2 against 2
        // The clipped window at (1, 0) holds K, d and K as its dark three: 40 / 3 = 13 and 20 / 3
        // = 6.
        assertEquals(Color.rgb(13, 6, 0), out[1]);  // 3 against 3
    }

    @Test
    public void redEyeLowersRedOnlyAboveThresholdTimesTheMean() {
        // Index 1 of the correction filters is used here as the red-eye filter.
        int[] out = apply(CorrectionFilters.getFilters(context)[1],
                bitmap(2, Color.rgb(200, 50, 60), Color.rgb(100, 80, 60)), false);
        // 55 is the mean of green 50 and blue 60; the second pixel's red of 100 against a mean of
        // 70 is kept.
        assertArrayEquals(new int[] {Color.rgb(55, 50, 60), Color.rgb(100, 80, 60)}, out);
    }

    @Test
    public void histogramColorCountsEachChannelAndLooksUpItsTable() {
        HistogramColorFilter f = new HistogramColorFilter(context, "LColorCurveFilter", "Color Curve");
        f.reset(); // as CurvePanel does: init publishes the "histogram" property
        int[][] map = new int[3][256];
        for (int i = 0; i < 256; i++) {
            map[0][i] = 255 - i;
            map[1][i] = i / 2;
            // The red table inverts, the green table halves and the blue table maps everything to
            // 255.
            map[2][i] = 255;
        }
        f.putSessionValue("colorMap", map);
        f.putSessionValue("initHistogram", true);
        Bitmap src = bitmap(2, Color.rgb(10, 100, 30), Color.rgb(10, 200, 30));
        // The first run's output is thrown away; the second shows that the histogram is reset for
        // each run.
        apply(f, src, false);
        // 255 - 10 = 245, 100 / 2 = 50, 200 / 2 = 100, and blue always gives 255.
        assertArrayEquals(new int[] {Color.rgb(245, 50, 255), Color.rgb(245, 100, 255)}, apply(f, src, false));
        // The second run counts afresh: 2 pixels, not 4.
        long[][] h = (long[][]) f.getProperty("histogram");
        // The counts are of mapped output values, so both pixels fall under red 245.
        assertEquals(2, h[0][245]);
        assertEquals(1, h[1][50]);
        assertEquals(1, h[1][100]);
        assertEquals(2, h[2][255]);
    }

    @Test
    public void autoContrastStretchesLumaAndKeepsColourDifferences() {
        int[] px = new int[100];
        Arrays.fill(px, 0, 50, Color.rgb(100, 100, 100));
        Arrays.fill(px, 50, 100, Color.rgb(180, 140, 100)); // Y = 147
        int[] out = apply(effect("HistogramAutoContrastFilter"), bitmap(10, px), false);
        // The gray half has the lowest luma, 100, and is stretched to black.
        assertEquals(K, out[0]);
        assertEquals(Color.rgb(255, 248, 208), out[99]); // + 108

        // a flat picture has no range to stretch, in its luma or in any channel: it stays as it is
        Arrays.fill(px, Color.rgb(180, 140, 100));
        // Both auto filters are expected to return the flat colour unchanged.
        assertEquals(px[0], apply(effect("HistogramAutoContrastFilter"), bitmap(10, px), false)[0]);
        assertEquals(px[0], apply(effect("HistogramAutoToneFilter"), bitmap(10, px), false)[0]);
    }

    @Test
    public void sobelGivesEdgesPerChannelAboveTheNoiseFloor() {
        int d = Color.rgb(255, 12, 40);
        int[] out = apply(effect("EdgeFilter"), bitmap(4, K, K, d, d), true);
        // Green's step of 12 is under the noise floor and drops to 0, while red 255 and blue 40
        // mark the two pixels on the boundary.
        assertArrayEquals(new int[] {K, Color.rgb(255, 0, 40), Color.rgb(255, 0, 40), K}, out);
    }

    @Test
    public void sharpenConvolvesWithReplicatedEdgesAndClamps() {
        int g = Color.rgb(100, 100, 100);
        int[] out = apply(effect("SharpenFilter"), bitmap(3,
                g, g, g,
                g, Color.rgb(200, 100, 10), g,
                g, g, g), false);
        // Green is unchanged because every neighbour shares it; blue is pushed below 0 and clamps
        // there.
        assertEquals(Color.rgb(240, 100, 0), out[4]);
        assertEquals(Color.rgb(95, 100, 104), out[1]);
    }

    @Test
    public void mergeKeepsFilteredInsideTheMaskWithItsStoredAlpha() throws Exception {
        File file = new File(context.getCacheDir(), "tmp.alpha");
        // One alpha byte is stored per pixel, as the next line reads back.
        assertTrue(LNativeFilter.storeAlpha(bitmap(3, 0x800000ff, Color.BLUE, Color.BLUE), file.getPath()));
        assertArrayEquals(new byte[] {(byte) 0x80, -1, -1}, Files.readAllBytes(file.toPath()));
        Bitmap original = bitmap(3, Color.RED, Color.RED, Color.RED);
        Bitmap filtered = bitmap(3, Color.BLUE, Color.BLUE, Color.BLUE); // after the JPEG round trip
        // Mask: cleared inside the selection, opaque outside, half on the edge.
        Bitmap dst = bitmap(3, 0, W, 0x80ffffff);
        LNativeFilter.mergeBitmap(original, filtered, dst, null, file.getPath());
        int[] out = pixels(dst);
        // The filtered blue comes back with alpha 0x80 taken from the stored file.
        assertArgb(128, 0, 0, 255, out[0], 1);
        assertEquals(Color.RED, out[1]);
        // A half blend of red and blue gives about 128 red and 127 blue.
        assertArgb(255, 128, 0, 127, out[2], 1);

        // Inverted: the first bitmap's alpha file is unreadable, so it counts as opaque.
        dst = bitmap(3, 0, W, 0x80ffffff);
        // The roles are swapped: inside the mask the second bitmap's red shows, and outside it the
        // first bitmap's blue shows at full opacity.
        LNativeFilter.mergeBitmap(bitmap(3, 0x800000ff, 0x800000ff, 0x800000ff), original, dst, "/no/such/alpha", null);
        out = pixels(dst);
        assertEquals(Color.RED, out[0]);
        assertEquals(Color.BLUE, out[1]);
    }
}
