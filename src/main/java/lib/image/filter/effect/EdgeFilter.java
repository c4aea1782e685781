/*
 * Runs a native Sobel edge detection from src into dst, with its threshold taken from the single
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
 * Edge Detect Filter.
 **/
class EdgeFilter extends BaseFilter {

	public EdgeFilter(final Context context, final String id, final String name) {
		super(context, id, name);
		
		/* add settings */
		addSetting(new RangedIntSetting(getString(R.string.primary_setting), 100, 600, 300));
	}

    @Override
    public Rect apply(final Bitmap src, final Bitmap dst, final boolean preview) {
    	// The 100..600 setting is divided by 100 below, giving a threshold of 1.0..6.0. Previews
    	// always use 100, which gives 1.0.
    	int threshold = ((RangedIntSetting) getSetting(0)).getValue();
    	if (preview) {
    		threshold = 100;
    	}
	
		LNativeFilter.applySobel(src, dst, 0x10, threshold / 100.f);
	
		return null;
    }
    
    @Override
    public boolean isFullResolution() {
    	return true;
    }
}
