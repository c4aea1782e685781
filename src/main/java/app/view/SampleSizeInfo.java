/*
 * Plans up to three decode attempts for an image whose bounds are already in
 * options.outWidth/outHeight. Tier 0 allows maxMemorySize/8 pixels in ARGB_8888, tier 1 allows /4
 * in ARGB_8888 and tier 2 allows /2 in RGB_565; tiers 1 and 2 are extended. The caller walks
 * getSampleIndexes, calling setSampleIndex to rewrite the shared options before each decode.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import lib.image.bitmap.BitmapUtils;
import lib.log.Logger;

public class SampleSizeInfo {
	public SampleSizeInfo(Uri uri, BitmapFactory.Options options, long maxMemorySize) {
		// For 64,000,000 these limits are 8,000,000, 16,000,000 and 32,000,000, logged as square
		// sizes 2828, 4000 and 5656.
		pixelLimits[0] = maxMemorySize / 8;
		pixelLimits[1] = maxMemorySize / 4;
		pixelLimits[2] = maxMemorySize / 2;

		int size0 = (int) Math.sqrt(pixelLimits[0]);
		int size1 = (int) Math.sqrt(pixelLimits[1]);
		int size2 = (int) Math.sqrt(pixelLimits[2]);

		Logger.info(getClass(), "PhotoViewLoadBitmapInfo: max image size=" + size0 + "x" + size0 + "/" + size1 + "x" + size1 + "/" + size2 + "x"
				+ size2);

		Logger.debug(getClass(), "PhotoViewLoadBitmapInfo: mMaxMemorySize=" + maxMemorySize + ",mMaxPixelsList=" + pixelLimits[0] + "/"
				+ pixelLimits[1] + "/" + pixelLimits[2]);

		this.uri = uri;

		this.options = options;
		// The caller's options object is kept and mutated, so it is switched from a bounds-only
		// decode to a real decode.
		this.options.inJustDecodeBounds = false;

		sampleSizes[0] = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight, pixelLimits[0]);
		maxPixels[0] = pixelLimits[0];
		extendedModes[0] = false;
		bitmapConfigs[0] = Bitmap.Config.ARGB_8888;

		sampleSizes[1] = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight, pixelLimits[1]);
		maxPixels[1] = pixelLimits[1];
		extendedModes[1] = true;
		bitmapConfigs[1] = Bitmap.Config.ARGB_8888;

		sampleSizes[2] = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight, pixelLimits[2]);
		maxPixels[2] = pixelLimits[2];
		extendedModes[2] = true;
		bitmapConfigs[2] = Bitmap.Config.RGB_565;

		// A tier is kept only when its sample size differs from the previous tier's; tier 0 is
		// always kept. Sizes 4/2/2 give [0, 1] and 2/2/1 give [0, 2].
		int filtered[] = new int[3];
		int count = 0;

		filtered[count++] = 0;
		if (sampleSizes[0] != sampleSizes[1]) {
			filtered[count++] = 1;
		}

		if (sampleSizes[1] != sampleSizes[2]) {
			filtered[count++] = 2;
		}

		sampleIndexes = new int[count];

		for (int i = 0; i < sampleIndexes.length; i++) {
			sampleIndexes[i] = filtered[i];
		}

		// Leaves options set up for tier 0.
		setSampleIndex(0);

		Logger.info(getClass(), "mSampleSize=" + sampleSizes[0] + "/" + sampleSizes[1] + "/" + sampleSizes[2] + ",mMaxPixels=" + maxPixels[0] + "/"
				+ maxPixels[1] + "/" + maxPixels[2] + ",mIsExtendedMode=" + extendedModes[0] + "/" + extendedModes[1] + "/" + extendedModes[2]
						+ ",mBitmapConfig=" + bitmapConfigs[0] + "/" + bitmapConfigs[1] + "/" + bitmapConfigs[2]);
	}

	public int getSampleWidth(int index) {
		// Integer division, so 4000 by 3 gives 1333.
		return options.outWidth / sampleSizes[index];
	}

	public int getSampleHeight(int index) {
		return options.outHeight / sampleSizes[index];
	}

	public long getMaxPixels() {
		return maxPixels[sampleIndex];
	}

	/**
	 * Writes the tier's sample size and bitmap config into the shared options, which the other
	 * getters then reflect.
	 */
	public void setSampleIndex(int index) {
		sampleIndex = index;
		options.inSampleSize = sampleSizes[sampleIndex];
		options.inPreferredConfig = bitmapConfigs[sampleIndex];
	}

	public boolean isExtendedMode() {
		return extendedModes[sampleIndex];
	}

	public int[] getSampleIndexes() {
		return sampleIndexes;
	}

	public BitmapFactory.Options getOptions() {
		return options;
	}

	public int getWidth() {
		return options.outWidth;
	}

	public int getHeight() {
		return options.outHeight;
	}

	public Uri getUri() {
		return uri;
	}

	public int getSampleSize(int index) {
		return sampleSizes[index];
	}

	public Bitmap.Config getBitmapConfig() {
		return options.inPreferredConfig;
	}

	private final Uri uri;

	private final BitmapFactory.Options options;
	private int sampleIndex = 0;
	private final int sampleSizes[] = new int[3];
	private final long maxPixels[] = new long[3];
	private final boolean[] extendedModes = new boolean[3];
	private final Bitmap.Config[] bitmapConfigs = new Bitmap.Config[3];
	private final int[] sampleIndexes;
	private final long[] pixelLimits = new long[3];
}
