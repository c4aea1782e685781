/*
 * Builds state-dependent button backgrounds and text colors, and adjusts TextView text. A static
 * table maps a style (first index) and a button kind (second index) to four drawable resource ids.
 * The apply methods look up a row and pass its ids to createStateDrawable, which loads each
 * drawable and registers it for one view state. createColorStateList uses the same state order for
 * colors, and the text helpers set fake bold and a pixel text size.
 */
package lib.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

public class ButtonStyles {

    /**
     * Indexed as drawableIds[style][index]: style 0 rows use the "group" selectors and style 1
     * rows the plain ones, with four button kinds each. Each row holds the normal, pressed,
     * focused and default ids in the order createStateDrawable takes them. The last two are 0, so
     * the focused and disabled states fall back to the normal drawable.
     */
    private static int[][][] drawableIds = {
    	{
    		{	// btn dup42
    			R.drawable.selector_btn_dup42_group_inactivestate,
    			R.drawable.selector_btn_dup42_group_activestate,
    			0,
    			0
    		},
    		{	// btn dup42_43
    			R.drawable.selector_btn_dup42_43_group_inactivestate,
    			R.drawable.selector_btn_dup42_43_group_activestate,
    			0,
    			0
    		},
    		{	// btn
    			R.drawable.selector_btn_group_inactivestate,
    			R.drawable.selector_btn_group_activestate,
    			0,
    			0
			},
    		{	// btn_no_border
    			R.drawable.selector_btn_noborder_group_inactivestate,
    			R.drawable.selector_btn_noborder_group_activestate,
    			0,
    			0
    		}
    	},
    	{
    		{	// btn dup42
    			R.drawable.selector_btn_dup42_inactivestate,
    			R.drawable.selector_btn_dup42_activestate,
    			0,
    			0
    		},
    		{	// btn dup42_43
    			R.drawable.selector_btn_dup42_43_inactivestate,
    			R.drawable.selector_btn_dup42_43_activestate,
    			0,
    			0
    		},
    		{	// btn
    			R.drawable.selector_btn_inactivestate,
    			R.drawable.selector_btn_activestate,
    			0,
    			0
			},
    		{	// btn_no_border
    			R.drawable.selector_btn_noborder_inactivestate,
    			R.drawable.selector_btn_noborder_activestate,
    			0,
    			0
    		}
    	}
    };
    
    /**
     * Android takes the first state set that matches, so order matters. Selected and pressed both
     * get pressedColor, focused is checked next, any other enabled state gets normalColor, and the
     * empty set at the end catches everything else, such as a disabled view.
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor, int focusedColor, int defaultColor) {
        final int[][] states = new int[][] {
                new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                new int[] {android.R.attr.state_enabled},
                new int[] { },
        };

        final int[] colors = new int[] {
                pressedColor,
                pressedColor,
                focusedColor,
                normalColor,
                defaultColor,
        };

        return new ColorStateList(states, colors);
    }

    /**
     * An id of 0 loads nothing: normal becomes null, and pressed, focused and default fall back to
     * the normal drawable. Matching follows the order states are added, so a selected or pressed
     * enabled button shows the pressed drawable before focus is considered, and the empty set
     * added last covers disabled buttons.
     */
    public static StateListDrawable createStateDrawable(Context context, int normalId, int pressedId, int focusedId, int defaultId) {
        StateListDrawable sld = new StateListDrawable();
        Resources resources = context.getResources();
        Drawable activeState = normalId != 0 ? resources.getDrawable(normalId) : null;
        Drawable pressState = pressedId != 0 ? resources.getDrawable(pressedId) : activeState;
        Drawable focusState = focusedId != 0 ? resources.getDrawable(focusedId) : activeState;
        Drawable inactiveState = defaultId != 0 ? resources.getDrawable(defaultId) : activeState;

        sld.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected}, pressState);
        sld.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, pressState);
        sld.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused}, focusState);
        sld.addState(new int[] {android.R.attr.state_enabled}, activeState);
        sld.addState(new int[] { }, inactiveState);

        return sld;
    }

    /**
     * An out-of-range style or index throws from the array lookup and is swallowed, leaving the
     * button's current background in place. For example, style 1 with index 2 uses the third row
     * of the second group.
     */
    public static void applyButtonBackground(Button button, int index, int style) {
        try {
			int[] stateIds = drawableIds[style][index];
			StateListDrawable drawable = createStateDrawable(button.getContext(), stateIds[0], stateIds[1], stateIds[2], stateIds[3]);
			button.setBackgroundDrawable(drawable);
        }
        catch (IndexOutOfBoundsException e) {
        	// Can't do anything.
        }
    }
    
    /**
     * Mixes two rows of the same style: normal and default come from indexEnabled, while pressed
     * and focused come from indexDisabled. Bad indices are ignored as in applyButtonBackground.
     */
    public static void applyMixedButtonBackground(Button button, int indexEnabled, int indexDisabled, int style) {
        try {
			int[] stateEnabledIds = drawableIds[style][indexEnabled];
			int[] stateDisabledIds = drawableIds[style][indexDisabled];
			StateListDrawable drawable = createStateDrawable(button.getContext(), stateEnabledIds[0], stateDisabledIds[1], stateDisabledIds[2], stateEnabledIds[3]);
			button.setBackgroundDrawable(drawable);
        }
        catch (IndexOutOfBoundsException e) {
        	// Can't do anything.
        }
    }

    /**
     * ORs the flag in so the other paint flags are kept.
     */
    public static void setFakeBold(TextView tv) {
        tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }

    /**
     * The size is taken as raw pixels, with no density or font scaling.
     */
    public static void setTextSizePx(TextView tv, int sizePx) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    public static void setTextSizeRes(TextView tv, int resSize) {
        // getDimensionPixelSize already converts the resource to whole pixels, so it is applied in
        // px to avoid scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getContext().getResources().getDimensionPixelSize(resSize));
    }

}
