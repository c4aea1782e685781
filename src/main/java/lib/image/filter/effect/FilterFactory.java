/*
 * Builds the list of every available filter. Each filter is constructed with an id string and a
 * display name looked up through StringResources. The array size and each slot index are set by
 * hand, and the index order groups the filters as standard, color, alpha, transform and special
 * effects. Each call constructs a new set of filter instances.
 */
package lib.image.filter.effect;

import android.content.Context;

import lib.image.filter.BaseFilter;
import lib.image.filter.frame.CopyFilter;
import lib.resmap.StringResources;

/**
 * Factory class to create filter instances. has to be regularly updated by hand if a filter is added/removed.
 **/
public class FilterFactory {

	public static BaseFilter[] createFilters(final Context context) {
		// This size must equal the number of slots filled below, 21 here. An unfilled slot would
		// stay null, and an assignment past index 20 throws ArrayIndexOutOfBoundsException.
		final BaseFilter[] r = new BaseFilter[21];
		// standard filters
		r[0] = new CopyFilter(context, "CopyFilter", StringResources.getString(context, R.string.copy_filter));
		r[1] = new GammaCorrectionFilter(context, "GammaCorrectionFilter", StringResources.getString(context, R.string.gamma_correction_filter));
		r[2] = new HistogramAutoContrastFilter(context, "HistogramAutoContrastFilter", StringResources.getString(context, R.string.histrogram_auto_contrast_filter));
		r[3] = new HistogramAutoToneFilter(context, "HistogramAutoToneFilter", StringResources.getString(context, R.string.histrogram_auto_tone_filter));
		// The id string here differs from the class name. The id is passed separately from the
		// class that runs.
		r[4] = new BlurFilter(context, "StackBlurFilter", StringResources.getString(context, R.string.stack_blur_filter));
		r[5] = new SharpenFilter(context, "SharpenFilter", StringResources.getString(context, R.string.sharpen_filter));
		r[6] = new EdgeFilter(context, "EdgeFilter", StringResources.getString(context, R.string.edge_filter));
		r[7] = new SketchFilter(context, "SketchFilter", StringResources.getString(context, R.string.sketch_filter));
		r[8] = new OilPaintFilter(context, "OilPaintFilter", StringResources.getString(context, R.string.oil_paint_filter));
		r[9] = new PixelateFilter(context, "PixelateFilter", StringResources.getString(context, R.string.pixelate_filter));
		// color filters
		r[10] = new PolaroidFilter(context, "PolaroidFilter", StringResources.getString(context, R.string.polaroid_filter));
		// As with the blur filter, this id differs from the class name.
		r[11] = new BlackAndWhiteFilter(context, "BlackAndWhiteHighContrastFilter", StringResources.getString(context, R.string.black_white_filter));
		r[12] = new SepiaFilter(context, "SepiaFilter", StringResources.getString(context, R.string.sepia_filter));
		r[13] = new GrayFilter(context, "GrayFilter", StringResources.getString(context, R.string.gray_filter));
		r[14] = new InvertFilter(context, "InvertFilter", StringResources.getString(context, R.string.invert_filter));
		r[15] = new SwapFilter(context, "SwapFilter", StringResources.getString(context, R.string.swap_filter));
		// alpha filters
		r[16] = new OpacityFilter(context, "OpcityFilter", StringResources.getString(context, R.string.opacity_filter));
		// transform images
		r[17] = new FlipXFilter(context, "FlipXFilter", StringResources.getString(context, R.string.flip_x_filter));
		r[18] = new FlipYFilter(context, "FlipYFilter", StringResources.getString(context, R.string.flip_y_filter));
		// special effects
		r[19] = new ReflectionFilter(context, "ReflectionFilter", StringResources.getString(context, R.string.reflection_filter));
		r[20] = new RoundCornersFilter(context, "RoundCornersFilter", StringResources.getString(context, R.string.round_corners_filter));

		// Entries come back in the index order assigned above.
		return r;
	}
}
