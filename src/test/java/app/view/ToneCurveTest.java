/*
 * Checks the 256-entry table ToneCurve builds from its control points, both as an identity and
 * with raised points.
 */
package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tone-curve lookup table of one channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ToneCurveTest {

    @Test
    public void identityCurveMapsEachValueToItself() {
        int[] lut = new ToneCurve(5).getData();
        for (int v = 0; v < 256; v++) {
            assertEquals(v, lut[v]);
        }
    }

    @Test
    public void raisedPointsGiveAMonotoneTableInRange() {
        ToneCurve curve = new ToneCurve(5);
        // The points are edited in place through the returned array, so recompute is called before
        // the table is read.
        curve.getPoints()[1].y = 0.1f;
        curve.getPoints()[2].y = 0.05f;
        curve.getPoints()[3].y = 0.04f;
        curve.recompute();
        int[] lut = curve.getData();
        // lut[128] > 200 shows that small y values here give high outputs.
        assertTrue(lut[128] > 200);
        assertEquals(0, lut[0]);
        // From index 1 each entry must be at least the one before it and at most 255; index 0 is
        // pinned to 0 above.
        for (int v = 1; v < 256; v++) {
            assertTrue(lut[v] >= lut[v - 1] && lut[v] <= 255);
        }
    }
}
