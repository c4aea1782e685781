/*
 * Checks the color-matrix, correction and frame filters by running them on tiny bitmaps and
 * comparing ARGB values within one or two levels. Basic filters are picked by their index in
 * FilterFactory's list and advanced ones by simple class name, so reordering the basic list breaks
 * these tests. run keeps the Rect each apply returns in the shared field area. Filters that fill
 * the whole output return null there; frame filters return the rectangle that the framed picture
 * was scaled into. Settings are changed by casting getSetting results before the filter runs.
 */
package lib.image.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import lib.image.filter.correction.CorrectionFilters;
import lib.image.filter.frame.CopyFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorFiltersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Applies the filter as LoadBitmapTask does and returns the RGB of the one output pixel. */
    private static int[] apply(BaseFilter filter, int r, int g, int b) {
        Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.rgb(r, g, b));
        Bitmap dst = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        filter.apply(src, dst, true);
        int p = dst.getPixel(0, 0);
        // For an opaque input every matrix filter here must keep alpha at 255.
        assertEquals(255, Color.alpha(p));
        return new int[] {Color.red(p), Color.green(p), Color.blue(p)};
    }

    private static void assertRgb(int r, int g, int b, int[] rgb) {
        // A tolerance of one level absorbs float rounding in the matrices.
        assertEquals(r, rgb[0], 1);
        assertEquals(g, rgb[1], 1);
        assertEquals(b, rgb[2], 1);
    }

    @Test
    public void effectFiltersApplyTheirMatrices() {
        BaseFilter[] filters = FilterFactory.getBasicFilters(context);
        // The indexes used below (10 to 15, 19, 20) depend on this exact count and order.
        assertEquals(21, filters.length);
        assertTrue(filters[0] instanceof CopyFilter);
        assertRgb(165, 147, 114, apply(filters[12], 200, 100, 50)); // sepia
        // 0.3 * 200 + 0.59 * 100 + 0.11 * 50 = 60 + 59 + 5.5 = 124.5, which rounds to 125.
        assertRgb(125, 125, 125, apply(filters[13], 200, 100, 50)); // gray: .3R + .59G + .11B
        // 255 - 200 = 55, 255 - 100 = 155, 255 - 50 = 205.
        assertRgb(55, 155, 205, apply(filters[14], 200, 100, 50)); // invert
        assertRgb(50, 100, 200, apply(filters[15], 200, 100, 50)); // swap R and B
        assertRgb(122, 143, 125, apply(filters[10], 100, 100, 100)); // polaroid: gains, cross weights, offsets
        // Luma 124.5 doubled is 249, and 249 - 128 = 121 on every channel.
        assertRgb(121, 121, 121, apply(filters[11], 200, 100, 50)); // black and white at contrast 1: 2 * luma - 128
    }

    @Test
    public void colorTemperatureIsNeutralAt6500AndWarmsBelow() {
        BaseFilter filter = CorrectionFilters.getFilters(context)[0];
        RangedIntSetting temperature = (RangedIntSetting) filter.getSetting(0);
        // At its default setting the temperature filter leaves mid gray unchanged.
        assertRgb(128, 128, 128, apply(filter, 128, 128, 128));
        temperature.setValue(3000);
        int[] warm = apply(filter, 128, 128, 128);
        // Warming keeps red at 128 and pulls blue below 100; cooling lowers red and keeps blue at
        // least 128.
        assertTrue(warm[0] == 128 && warm[2] < 100);
        temperature.setValue(10000);
        int[] cool = apply(filter, 128, 128, 128);
        assertTrue(cool[0] < 110 && cool[2] >= 128);
    }

    /**
     * Set by each run call and read by the assertions that follow it.
     */
    private Rect area;

    private static Bitmap bitmap(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Runs the filter as LoadBitmapTask and PhotoView do, into a bitmap of the source's size; keeps the returned area. */
    private Bitmap run(BaseFilter filter, Bitmap src) {
        // The output starts fully transparent, so any pixel a filter leaves undrawn keeps alpha 0,
        // which the margin and gap checks rely on.
        Bitmap dst = bitmap(src.getWidth(), src.getHeight(), Color.TRANSPARENT);
        area = filter.apply(src, dst, true);
        return dst;
    }

    private BaseFilter frame(String className) {
        for (BaseFilter f : FilterFactory.getAdvancedFilters(context)) {
            // The first filter whose simple class name matches is returned; a missing name fails
            // the test with that name.
            if (f.getClass().getSimpleName().equals(className)) return f;
        }
        throw new AssertionError(className);
    }

    private static void assertArgb(int expected, int p) {
        // Alpha gets a tolerance of 2 because scaling and blending can shift it slightly.
        assertEquals(Color.alpha(expected), Color.alpha(p), 2);
        assertRgb(Color.red(expected), Color.green(expected), Color.blue(expected), new int[] {Color.red(p), Color.green(p), Color.blue(p)});
    }

    @Test
    public void copyRoundCornersAndReflectionSetTheAlpha() {
        BaseFilter[] effects = FilterFactory.getBasicFilters(context);
        Bitmap src = bitmap(2, 1, 0x80ff0000);
        src.setPixel(1, 0, Color.BLUE);
        Bitmap dst = bitmap(2, 1, Color.WHITE);
        // Copy returns null because it fills the whole output rather than a sub-rectangle.
        assertNull(effects[0].apply(src, dst, true)); // copy replaces dst, alpha included
        assertArgb(0x80ff0000, dst.getPixel(0, 0));
        assertArgb(Color.BLUE, dst.getPixel(1, 0));

        ((RangedIntSetting) effects[20].getSetting(0)).setValue(1000); // radii of half the sides: an ellipse
        Bitmap round = run(effects[20], bitmap(20, 10, Color.RED));
        assertNull(area);
        // With radii of half the sides, both corners lie outside the ellipse and are cleared,
        // while the centre stays red.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(19, 9)));
        assertArgb(Color.RED, round.getPixel(10, 5));

        // 25%: 12 rows, a 1 px gap and 3 reflected rows (16) fit 12 rows at scale 0.75, centred
        src = bitmap(16, 12, Color.RED);
        int[] green = new int[16 * 4];
        java.util.Arrays.fill(green, Color.GREEN);
        src.setPixels(green, 0, 16, 0, 8, 16, 4);
        Bitmap out = run(effects[19], src);
        // 12 wide at 0.75 leaves 16 - 12 = 4 columns, 2 on each side, so the picture spans x 2 to
        // 14.
        assertEquals(new Rect(2, 0, 14, 12), area);
        assertEquals(0, Color.alpha(out.getPixel(0, 5)));
        assertArgb(Color.RED, out.getPixel(8, 2));
        // Source green rows 8 to 11 land on output rows 6 to 8 at scale 0.75; row 9 is the scaled
        // 1 px gap.
        assertArgb(Color.GREEN, out.getPixel(8, 8));
        assertEquals(0, Color.alpha(out.getPixel(8, 9))); // the gap
        int a10 = Color.alpha(out.getPixel(8, 10)), a11 = Color.alpha(out.getPixel(8, 11));
        // OR-ing in full alpha compares only RGB, because the reflection is partly transparent.
        assertEquals(Color.GREEN, out.getPixel(8, 10) | 0xff000000); // the bottom rows mirrored
        assertTrue(a10 <= 0x80 && a10 > a11 && a11 > 0); // fading from half opacity
    }

    @Test
    public void captionSpringAndCornerFramesFitThePicture() {
        BaseFilter text = frame("TextFilter");
        ((StringSetting) text.getSetting(0)).setValue("MMMM");
        Bitmap out = run(text, bitmap(96, 96, Color.RED));
        // border 8: 112x128 at 0.75 = 84x96, centred; a band of three borders below the picture
        assertEquals(new Rect(6, 0, 90, 96), area);
        // (8, 2) lies in the 6 px top border of the scaled frame, which is white.
        assertArgb(Color.WHITE, out.getPixel(8, 2));
        assertArgb(Color.RED, out.getPixel(48, 40));
        int dark = 0;
        // Rows 80 to 91 lie in the caption band, which starts at (8 + 96) * 0.75 = 78.
        for (int y = 80; y < 92; y++) {
            for (int x = 6; x < 90; x++) dark += Color.red(out.getPixel(x, y)) < 128 ? 1 : 0;
        }
        assertTrue(dark > 0); // black caption on the white frame

        out = run(frame("SpringNoteFilter"), bitmap(400, 112, Color.RED));
        // border 8, notes 24x12 (half the 48x24 drawable): 428x128 at 0.875 = 374x112
        assertEquals(new Rect(13, 0, 387, 112), area);
        assertArgb(Color.WHITE, out.getPixel(15, 2));
        assertArgb(Color.RED, out.getPixel(188, 56));
        assertArgb(0xff9e9e9e, out.getPixel(30, 56)); // a note over the picture's left edge

        BaseFilter clip = frame("ClipFrameFilter");
        ((RangedIntSetting) clip.getSetting(0)).setValue(2500);
        out = run(clip, bitmap(96, 48, Color.RED));
        assertEquals(new Rect(6, 0, 90, 48), area); // 112x64 at 0.75
        // (13, 7) is just inside the picture's top-left corner, which stays unfolded while the
        // other two corners checked are folded.
        assertArgb(Color.RED, out.getPixel(13, 7));
        assertArgb(Color.WHITE, out.getPixel(81, 7)); // folded top-right corner
        assertArgb(Color.WHITE, out.getPixel(13, 39)); // folded bottom-left corner
    }

    @Test
    public void woodAndGlowFramesFrameThePicture() {
        Bitmap out = run(frame("DrawableFrameFilter"), bitmap(48, 48, Color.RED));
        // border 8 (within the nine-patch padding 10): 64x64 at 0.75; the frame is 6 px thick, on
        // the picture's 6 px inset, so it hides none of the picture
        assertEquals(new Rect(0, 0, 48, 48), area);
        // Columns 0 to 5 and 42 to 47 are the frame band; columns 7 and 40 below are just inside
        // the picture.
        assertArgb(0xff8b5a2b, out.getPixel(5, 24));
        assertArgb(0xff8b5a2b, out.getPixel(42, 24));
        assertArgb(Color.RED, out.getPixel(7, 24));
        assertArgb(Color.RED, out.getPixel(40, 24));
        assertArgb(Color.RED, out.getPixel(24, 24)); // the open centre

        out = run(frame("GlowFrameFilter"), bitmap(40, 40, Color.WHITE));
        // Glow returns null because it paints over the whole picture without rescaling it.
        assertNull(area);
        assertArgb(Color.WHITE, out.getPixel(20, 20));
        int edge = Color.red(out.getPixel(0, 20)), mid = Color.red(out.getPixel(2, 20));
        assertTrue(edge < 64 && mid > 100 && mid < 220); // black fading inwards over 0.2 * 20 px

        BaseFilter inner = frame("InnerGlowFilter");
        ((RangedIntSetting) inner.getSetting(0)).setValue(1000);
        // 120 + 2 * 12 = 144, and 144 * 5/6 = 120, so the framed result fills the whole output.
        out = run(inner, bitmap(120, 120, Color.RED));
        // padding 12: 144x144 at 5/6; half-transparent bands black at the edge, white at half their width
        assertEquals(new Rect(0, 0, 120, 120), area);
        assertArgb(Color.RED, out.getPixel(60, 60));
        // The band over the top edge is half transparent, so alpha is about 0x80 there.
        assertEquals(0x80, Color.alpha(out.getPixel(60, 0)), 2);
        assertTrue(Color.red(out.getPixel(60, 0)) < 60 && Color.red(out.getPixel(60, 4)) > 200);
    }
}
