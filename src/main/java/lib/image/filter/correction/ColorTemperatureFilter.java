/*
 * Adds one temperature setting, 2000 to 10000 K with default 6500, shown through KelvinFormatter.
 * apply reads the setting on each call, builds a diagonal color matrix from the two white points
 * and hands it to ColorMatrixFilter.applyColorMatrix. It returns null as its Rect.
 */
package lib.image.filter.correction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.R;
import lib.image.filter.RangedIntSetting;

/**
 * Scales R, G and B by the blackbody white of the chosen temperature relative to that of 6500K:
 * lower temperatures are warmer, higher ones cooler, and the default 6500K changes nothing.
 */
class ColorTemperatureFilter extends ColorMatrixFilter {
	public ColorTemperatureFilter(Context context, String key, String name) {
		super(context, key, name);
		RangedIntSetting setting = new RangedIntSetting(getString(R.string.correction_parameter_name_temperature), 2000, 10000, 6500);
		setting.setFormatter(new KelvinFormatter(this));
		super.addSetting(setting);
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean showOverlay) {
		float[] white = whitePoint(((RangedIntSetting) getSetting(0)).getValue());
		float[] neutral = whitePoint(6500);
		// Gains on the diagonal of the 4x5 matrix (indices 0, 6, 12), alpha (18) unchanged.
		float[] matrix = new float[20];
		for (int i = 0; i < 3; i++) {
			// For example, 3000K keeps red at 255/255=1 and gives green about 177/254≈0.70 and
			// blue about 110/250≈0.44, so the image warms.
			matrix[i * 6] = white[i] / neutral[i];
		}
		// Alpha gain 1; the offset column (indices 4, 9, 14 and 19) stays 0.
		matrix[18] = 1;
		applyColorMatrix(src, dst, matrix);
		return null;
	}

	/**
	 * Blackbody white of the temperature in kelvin as R, G, B, each clamped to 0..255.
	 */
	private static float[] whitePoint(int kelvin) {
		double t = kelvin / 100.0;
		// Piecewise fit split at t = 66, that is 6600K; blue is 0 at or below 1900K.
		double r = t <= 66 ? 255 : 329.6987 * Math.pow(t - 60, -0.13320);
		double g = t <= 66 ? 99.4708 * Math.log(t) - 161.1196 : 288.1222 * Math.pow(t - 60, -0.07551);
		double b = t >= 66 ? 255 : t <= 19 ? 0 : 138.5177 * Math.log(t - 10) - 305.0448;
		return new float[] { (float) Math.max(0, Math.min(255, r)), (float) Math.max(0, Math.min(255, g)),
				(float) Math.max(0, Math.min(255, b)) };
	}
}
