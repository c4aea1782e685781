package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.jni.LNativeFilter;

/**
 * Histogram Contrast Filter.
 **/
class HistogramAutoContrastFilter extends BaseFilter  {

	public HistogramAutoContrastFilter(final Context context, final String id, final String name) {
		super(context, id, name);
	}

	/**
	 * Builds a level map that stretches the histogram after cutting off the given fractions at both ends.
	 **/
	private void buildLevelMap(final long[] histogram, final int[] levels, final long pixelCount, final float cutoffLow, final float cutoffHigh) {
		// Limits are pixel counts. A 2% cutoff on 1000x1000 pixels skips 20000 pixels at each end.
		final long limitLow = (int)(cutoffLow * pixelCount);
		final long limitHigh = (int)(cutoffHigh * pixelCount);

		long sum;
		int low, high;
		
		sum = 0;
		low = 0;
		// With a limit of 0 this loop never runs and low stays 0. Otherwise low ends one past the
		// last bin counted.
		while (sum < limitLow) {
			sum += histogram[low];
			++low;
		}
		
		sum = 0;
		high = 255;
		// Walks down from 255 the same way, so high ends one below the last bin counted.
		while (sum < limitHigh) {
			sum += histogram[high];
			--high;
		}

		// When low is not below high (a flat histogram, where the two walks cross), scale would be
		// zero-divided or negative, so the identity map is used instead.
		if (low < high) {
			final float scale = 255.f / (high-low);

			for (int i=0; i<256; ++i) {
				// Bins at or below low become 0 and bins at or above high become 255. For example,
				// low 20 and high 230 give a scale of about 1.214, and 125 maps to 127.
				if (i <= low) {
					levels[i] = 0;
				} else if (i >= high) {
					levels[i] = 255;
				} else {
					levels[i] = Math.min((int) (scale * (i-low)), 255);
				}
			}

		} else {
			// no range to stretch, keep the levels unchanged
			for (int i=0; i<256; ++i) {
				levels[i] = i;
			}
		}
	}

	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
		final long[] histogram = new long[256];
	    final int[] levels = new int[256];
		final int w = src.getWidth();
		final int h = src.getHeight();
		final long pixelCount = w * h;
		final float cutOff = 0.02f;

		// The map is built from the luma histogram and passed to applyLumaReplacement.
		LNativeFilter.getHistogramY(src, histogram);
		buildLevelMap(histogram, levels, pixelCount, cutOff, cutOff);
	
		LNativeFilter.applyLumaReplacement(src, dst, levels);
	
		return null;
	}
}
