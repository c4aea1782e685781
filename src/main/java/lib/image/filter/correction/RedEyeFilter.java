/*
 * Red-eye correction that passes its intensity setting to a native routine, marked as needing full
 * resolution and with a 60dp preferred size instead of the 20dp default.
 */
package lib.image.filter.correction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.R;
import lib.image.filter.BaseFilter;
import lib.image.filter.RangedIntSetting;
import lib.image.filter.jni.LNativeFilter;

class RedEyeFilter extends BaseFilter {
	public RedEyeFilter(Context context, String key, String name) {
		super(context, key, name);
		// Intensity is stored in thousandths: 1000 to 5000 with default 1600, meaning 1.0 to 5.0
		// and 1.6. ScaledFormatter shows 1600 as 1.6x instead of the default percent text.
		RangedIntSetting setting = new RangedIntSetting(getString(R.string.correction_parameter_name_intensity), 1000, 5000, 1600);
		setting.setFormatter(new ScaledFormatter(this));
		super.addSetting(setting);
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean showOverlay) {
		// Setting 0 is the only one this filter adds; dividing by 1000f gives the factor, so 1600
		// becomes 1.6.
		LNativeFilter.applyRedEyeFull(src, dst, ((RangedIntSetting) getSetting(0)).getValue() / 1000f);
		return null;
	}

	@Override
	public boolean isFullResolution() {
		return true;
	}

	@Override
	public int getPreferredSize() {
		return dpToPx(60);
	}
}
