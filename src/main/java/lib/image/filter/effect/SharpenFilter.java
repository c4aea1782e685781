/*
 * Sharpens the image with a native 3x3 convolution whose kernel weights come from the strength
 * setting.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.BaseFilter;
import lib.image.filter.RangedIntSetting;
import lib.image.filter.jni.LNativeFilter;

/**
 * Sharpen Filter.
 **/
class SharpenFilter extends BaseFilter {

	public SharpenFilter(final Context context, final String id, final String name) {
		super(context, id, name);
		
		/* add settings */
		addSetting(new RangedIntSetting(getString(R.string.primary_setting), 0, 500, 100));
	}
		
    @Override
    public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
		final int strength = ((RangedIntSetting) getSetting(0)).getValue();

		// The weights always sum to 2000, because the center's 8*strength cancels the eight
		// -strength neighbors; this matches the 2000 passed with the kernel. A strength of 0
		// leaves only the center weight of 2000, an identity kernel.
		final int[] matrix = new int[] {
				-strength, -strength, -strength,
				-strength, 2000 + 8 * strength, -strength,
				-strength, -strength, -strength
		};

		LNativeFilter.applyConvolutionMatrix(src, dst, matrix, 2000, 0);

        return null;
    }
    
    @Override
    public boolean isFullResolution() {
    	return true;
    }
}
