package lib.image.filter.correction;

import android.content.Context;

import lib.image.filter.BaseFilter;
import lib.resmap.StringResources;

public class CorrectionFilters {
	/**
	 * Color temperature at index 0, red-eye at 1. Display strings are looked up from resources
	 * when the filters are built.
	 */
	public static BaseFilter[] getFilters(Context context) {
		BaseFilter[] result = new BaseFilter[2];
		result[0] = new ColorTemperatureFilter(context, "ColorTemperatureFilter",StringResources.getString(context, 2131230917));
		result[1] = new RedEyeFilter(context, "RedEyeCorrectionFilter",StringResources.getString(context,2131230918));
		return result;
	}
}
