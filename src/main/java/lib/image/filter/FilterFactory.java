/*
 * Gives the basic and the advanced filter sets by passing the context to creator methods in the
 * effect and frame packages.
 */
package lib.image.filter;

import android.content.Context;

public class FilterFactory {
	public static BaseFilter[] getBasicFilters(Context context) {
		return lib.image.filter.effect.FilterFactory.createFilters(context);
	}
	
	public static BaseFilter[] getAdvancedFilters(Context context) {
		return lib.image.filter.frame.FilterRegistry.createAll(context);
	}
}
