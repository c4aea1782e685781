/*
 * Builds a new two-element array each call, holding a color-temperature filter and a red-eye
 * filter, each with a fixed key and a display name read through StringResources.
 */
package lib.image.filter.correction;

import android.content.Context;

import app.R;
import lib.image.filter.BaseFilter;
import lib.resmap.StringResources;

public class CorrectionFilters {
	public static BaseFilter[] getFilters(Context context) {
		BaseFilter[] result = new BaseFilter[2];
		result[0] = new ColorTemperatureFilter(context, "ColorTemperatureFilter",StringResources.getString(context, R.string.correction_name_color_temperature));
		result[1] = new RedEyeFilter(context, "RedEyeCorrectionFilter",StringResources.getString(context,R.string.correction_name_red_eye));
		return result;
	}
}
