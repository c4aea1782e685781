package lib.image.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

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
        assertEquals(255, Color.alpha(p));
        return new int[] {Color.red(p), Color.green(p), Color.blue(p)};
    }

    private static void assertRgb(int r, int g, int b, int[] rgb) {
        assertEquals(r, rgb[0], 1);
        assertEquals(g, rgb[1], 1);
        assertEquals(b, rgb[2], 1);
    }

    @Test
    public void effectFiltersApplyTheirMatrices() {
        BaseFilter[] filters = FilterFactory.getBasicFilters(context);
        assertEquals(21, filters.length);
        assertTrue(filters[0] instanceof CopyFilter);
        assertRgb(165, 147, 114, apply(filters[12], 200, 100, 50)); // sepia
        assertRgb(125, 125, 125, apply(filters[13], 200, 100, 50)); // gray: .3R + .59G + .11B
        assertRgb(55, 155, 205, apply(filters[14], 200, 100, 50)); // invert
        assertRgb(50, 100, 200, apply(filters[15], 200, 100, 50)); // swap R and B
    }

    @Test
    public void colorTemperatureIsNeutralAt6500AndWarmsBelow() {
        BaseFilter filter = CorrectionFilters.getFilters(context)[0];
        RangedIntSetting temperature = (RangedIntSetting) filter.getSetting(0);
        assertRgb(128, 128, 128, apply(filter, 128, 128, 128));
        temperature.setValue(3000);
        int[] warm = apply(filter, 128, 128, 128);
        assertTrue(warm[0] == 128 && warm[2] < 100);
        temperature.setValue(10000);
        int[] cool = apply(filter, 128, 128, 128);
        assertTrue(cool[0] < 110 && cool[2] >= 128);
    }
}
