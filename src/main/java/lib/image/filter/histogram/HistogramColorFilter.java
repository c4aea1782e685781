/*
 * Recolors an image through per-channel lookup tables and tracks a histogram of the result.
 * Control comes through session values: when initHistogram is true, the source's RGB histogram is
 * recomputed, and colorMap, when present, supplies three 256-entry tables; otherwise an identity
 * map is used. After the native color replacement, accumulatedHistogram is rebuilt by moving each
 * source bin's count to the level it maps to. init puts the accumulatedHistogram field under the
 * property histogram.
 */
package lib.image.filter.histogram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.jni.LNativeFilter;

public class HistogramColorFilter extends BaseFilter {
	private long[][]	histogram;
	private long[][]	accumulatedHistogram;

	
	public HistogramColorFilter(Context context, String key, final String name) {
		super(context, key, name);

		histogram = new long[3][];
		histogram[0] = new long[256];
		histogram[1] = new long[256];
		histogram[2] = new long[256];

		accumulatedHistogram = new long[3][];
		accumulatedHistogram[0] = new long[256];
		accumulatedHistogram[1] = new long[256];
		accumulatedHistogram[2] = new long[256];
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean showOverlay) {
		Boolean initHistogram = (Boolean) getSessionValue("initHistogram");

		// When initHistogram is absent or false, the histogram from an earlier call is kept;
		// before any computation its bins are all 0.
		if(initHistogram != null && initHistogram) {
			// First get the histogram
			LNativeFilter.getHistogramRGB(src, histogram[0], histogram[1], histogram[2]);
		}

		// ********************
		// Now the recolor part
		// ********************
		int[][] colorMap = (int[][]) getSessionValue("colorMap");
		// Identity map: each level i maps to i, so dst gets the source channel values unchanged.
		if(colorMap == null) {
			// Create one
			colorMap = new int[3][];
			colorMap[0] = new int[256];
			colorMap[1] = new int[256];
			colorMap[2] = new int[256];

			for(int c = 0; c < colorMap.length; c++) {
				for(int i = 0; i < colorMap[c].length; i++) {
					colorMap[c][i] = i;// default
				}
			}
		}
		LNativeFilter.applyColorReplacement(src, dst, colorMap[0], colorMap[1], colorMap[2]);

		// ***********************
		// Now work on new histogram => accumulate the previous
		// Clear accumulator first
		for(int c = 0; c < 3; c++) {
			for(int i = 0; i < 256; i++) {
				accumulatedHistogram[c][i] = 0;
			}
		}

		for(int c = 0; c < 3; c++) {
			for(int i = 0; i < 256; i++) {
				// Bins that map to the same level add together: if red levels 10 and 20 both map
				// to 20, bin 20 gets both counts. Map entries must lie in 0..255 or this index
				// throws.
				accumulatedHistogram[c][colorMap[c][i]] += histogram[c][i];
			}
		}

		return null;
	}

	@Override
	public void init() {
		putProperty("histogram", accumulatedHistogram);
	}

	
}
