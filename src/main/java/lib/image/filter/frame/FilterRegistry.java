/*
 * Builds the list of frame filters in a fixed order. Each filter gets a reference key and a
 * display name read from string resources through StringResources. Callers receive them in the
 * order of this array.
 */
package lib.image.filter.frame;

import android.content.Context;

import lib.image.filter.BaseFilter;
import lib.resmap.StringResources;

/**
 * 圖片efffect
 *
 */
public class FilterRegistry
{
    public static BaseFilter[] createAll(final Context context)
    {
        // The array holds exactly nine slots to match the nine constructor calls below. Adding a
        // filter without enlarging the array throws ArrayIndexOutOfBoundsException.
        final BaseFilter[] filterAll = new BaseFilter[9];
        int i = 0;
        // Keys are given as literals and need not match the class name; for example,
        // ColorFillFilter is keyed "ColorFilter".
        filterAll[i++] = new CopyFilter(context, ("CopyFilter"), StringResources.getString(context, R.string.f_copy));
        filterAll[i++] = new ColorFillFilter(context, ("ColorFilter"), StringResources.getString(context, R.string.f_solid));
        filterAll[i++] = new TextFilter(context, ("ColorTextFilter"), StringResources.getString(context, R.string.f_color_text));
        filterAll[i++] = new DropShadowFilter(context, ("DropShadowFilter"), StringResources.getString(context, R.string.f_shadow));
        filterAll[i++] = new GlowFrameFilter(context, ("VignetteFilter"), StringResources.getString(context, R.string.f_vignette));
        filterAll[i++] = new SpringNoteFilter(context, ("SpringNoteFilter"), StringResources.getString(context, R.string.f_spring_note));
        filterAll[i++] = new ClipFrameFilter(context, ("ClipFilter"), StringResources.getString(context, R.string.f_corner));
        // This is the only entry that passes a drawable resource, which DrawableFrameFilter uses
        // as its frame art.
        filterAll[i++] = new DrawableFrameFilter(context, ("DrawableFilter.Wood"), StringResources.getString(context, R.string.f_dim_wood), R.drawable.dim_wood_frame);
        filterAll[i++] = new InnerGlowFilter(context, ("ClipFilter"), StringResources.getString(context, R.string.f_inner_vignette));

        return filterAll;
    }
}
