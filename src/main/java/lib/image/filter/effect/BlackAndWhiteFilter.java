/*
 * Turns the image gray with adjustable contrast. It builds a luminance color matrix from the
 * single contrast setting and passes it to the inherited applyColorMatrix, which draws src into
 * dst.
 */
package lib.image.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.PercentFormatter;
import lib.image.filter.RangedIntSetting;

/**
 * A Black and White filter with configurable contrast.
 **/
class BlackAndWhiteFilter extends ColorMatrixFilter {

	public BlackAndWhiteFilter(final Context context, final String id, final String name) {
		super(context, id, name);

		/* add settings */
		final RangedIntSetting contrast = new RangedIntSetting(getString(R.string.filter_parameter_name_contrast), 0, 3000, 1000);
		contrast.setFormatter(new PercentFormatter(1000));
		addSetting(contrast);
	}
	
	@Override
	public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
		// The setting's 0..3000 range maps to a contrast of 0..3. At the default of 1000, contrast
		// is 1, so scale is 2 and offset is -128.
		final float contrast = ((RangedIntSetting) getSetting(0)).getValue() / 1000.f;
	    // Each channel becomes gray*scale + offset. With contrast 1, a gray of 128 stays 128, 64
	    // drops to 0 and 192 rises to 256, which clamps to 255.
	    final float offset = -128f * contrast;
	    final float scale = 1f + contrast;
	    
	    // All three color rows compute the same weighted gray (0.3, 0.59, 0.11), so R, G and B
	    // come out equal. The last row passes alpha through unchanged.
	    final float[] matrix = new float[] {
	    		0.3f * scale, 0.59f * scale, 0.11f * scale, 0, offset,
	    		0.3f * scale, 0.59f * scale, 0.11f * scale, 0, offset,
	    		0.3f * scale, 0.59f * scale, 0.11f * scale, 0, offset,
	    		0, 0, 0, 1, 0
	    };

		applyColorMatrix(src, dst, matrix);

		return null;
	}
	
	@Override
	public boolean isFullResolution() {
		return true;
	}
}
