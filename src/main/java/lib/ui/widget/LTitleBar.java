/*
 * Title bar laid out as three FrameLayout slots, left, center and right. Each slot holds at most
 * one view, either built from a numeric type by createView or supplied by the caller. Every setter
 * clears its slot before adding, so a new view replaces the old one. The center slot takes the
 * remaining width by weight, and onMeasure balances the side slots. The get methods return the
 * current view of a slot, or null when the slot is empty.
 */
package lib.ui.widget;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LTitleBar extends LinearLayout
{
    /**
     * With weight 1 and MATCH_PARENT width, the center slot takes whatever width the side slots
     * leave.
     */
    private LinearLayout.LayoutParams centerParams;
    private View centerView;
    private FrameLayout centerContainer;
    /**
     * Each type field records the last type set for its slot; 6 marks a view the caller supplied.
     */
    private int centerViewType = 0;
    private Context context;

    private LinearLayout.LayoutParams leftParams;
    private View leftView;
    private FrameLayout leftContainer;
    private int leftViewType = 0;
    private LinearLayout.LayoutParams rightParams;
    private View rightView;
    private FrameLayout rightContainer;
    private int rightViewType = 0;

    public LTitleBar(Context context)
    {
        super(context);
        init(context);
    }

    public LTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    // Types 0 and 6 (custom view) and unknown types create no view.
    private View createView(int type)
    {
        View view = null;
        // Type 1 is a text button, 2 an ImageButton, 3 a back button with an icon, 4 a bold
        // single-line title text and 5 an ImageView; each call builds a new view.
        switch(type) {
            case 1:
            view = new Button(context);
        ((Button) view).setText("Button");
        ((Button) view).setSingleLine(true);
        // The same color is used for normal, pressed and selected states, so only the disabled
        // state looks different.
        int color = context.getResources().getColor(R.color.title_bar_button_normal);
        ((Button) view).setTextColor(ButtonStyles.createColorStateList(color, color, color,
                context.getResources().getColor(R.color.title_bar_button_disabled)));
        ((Button) view).setBackgroundDrawable(ButtonStyles.createStateDrawable(context,
                R.drawable.title_button, R.drawable.title_button_pressed, 0, 0));
        ButtonStyles.setTextSizeRes((Button) view, R.dimen.title_bar_text_size);
        return view;
            case 2:
            return new ImageButton(context);
            case 3:
            view = new Button(context);
        ((Button) view).setText("Back");
        ((Button) view).setSingleLine(true);
        // color was declared in case 1; switch cases share one scope, so it is only reassigned
        // here.
        color = context.getResources().getColor(R.color.title_bar_button_normal);
        ((Button) view).setTextColor(ButtonStyles.createColorStateList(color, color, color,
                context.getResources().getColor(R.color.title_bar_button_disabled)));
        ((Button) view).setBackgroundDrawable(ButtonStyles.createStateDrawable(context,
                R.drawable.title_button, R.drawable.title_button_pressed, 0, 0));
        ButtonStyles.setTextSizeRes((Button) view, R.dimen.title_bar_text_size);
        ((Button) view).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ico_back), null, null, null);
        return view;
            case 4:
        // The text ellipsizes at the end and uses the larger title text size.
        view = new TextView(context);
        ((TextView) view).setText("Text");
        ((TextView) view).setSingleLine(true);
        ((TextView) view).setGravity(Gravity.CENTER);
        ((TextView) view).setEllipsize(TruncateAt.END);
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.title_bar_text_welcome));
        ButtonStyles.setTextSizeRes((TextView) view, R.dimen.title_bar_text_size_l);
        ButtonStyles.setFakeBold((TextView) view);
        return view;
            case 5:
            return new ImageView(context);
        }
        return view;
    }

    private void init(Context context)
    {
        this.context = context;
        setBackgroundResource(R.drawable.bg_title);
        // Height is fixed to the title_bar_height dimension.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
        setGravity(Gravity.CENTER_VERTICAL);
        leftParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        centerParams.weight = 1.0F;
        rightParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The order of these addView calls fixes the left, center and right order of the slots.
        leftContainer = new FrameLayout(context);
        addView(leftContainer, leftParams);
        centerContainer = new FrameLayout(context);
        addView(centerContainer, centerParams);
        rightContainer = new FrameLayout(context);
        addView(rightContainer, rightParams);
        // Type 0 creates no view, so all three slots start empty.
        setLeftViewType(0);
        setCenterViewType(0);
        setRightViewType(0);
    }

    public View getLeftView()
    {
        return leftView;
    }

    public View getCenterView()
    {
        return centerView;
    }

    public View getRightView()
    {
        return rightView;
    }

    // Gives both side containers the same width so the center view stays centered.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the left slot measures 60 px and the right slot 100 px, both get a minimum of 100.
        // The second super.onMeasure applies these minimums.
        int minWidth = Math.max(leftContainer.getMeasuredWidth(), rightContainer.getMeasuredWidth());
        leftContainer.setMinimumWidth(minWidth);
        rightContainer.setMinimumWidth(minWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passing null leaves the center slot empty.
     */
    public void setCenterView(View view)
    {
        centerViewType = 6;
        centerContainer.removeAllViews();
        centerView = view;
        if (centerView != null)
            centerContainer.addView(centerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCenterViewType(int type)
    {
        centerViewType = type;
        centerContainer.removeAllViews();
        centerView = createView(type);
        if (centerView != null)
            centerContainer.addView(centerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLeftView(View view)
    {
        leftViewType = 6;
        leftContainer.removeAllViews();
        leftView = view;
        // Side views use the FrameLayout default layout params, unlike the center view.
        if (leftView != null)
            leftContainer.addView(leftView);
    }

    public void setLeftViewType(int type)
    {
        leftViewType = type;
        leftContainer.removeAllViews();
        leftView = createView(type);
        if (leftView != null)
            leftContainer.addView(leftView);
    }

    public void setRightView(View view)
    {
        rightViewType = 6;
        rightContainer.removeAllViews();
        rightView = view;
        if (rightView != null)
            rightContainer.addView(rightView);
    }

    public void setRightViewType(int type)
    {
        rightViewType = type;
        rightContainer.removeAllViews();
        rightView = createView(type);
        if (rightView != null)
            rightContainer.addView(rightView);
    }

    public void setView(View left, View center, View right)
    {
        // The slots are replaced left, center, right, and each replacement clears its slot first.
        setLeftView(left);
        setCenterView(center);
        setRightView(right);
    }

    public void setViewType(int leftType, int centerType, int rightType)
    {
        setLeftViewType(leftType);
        setCenterViewType(centerType);
        setRightViewType(rightType);
    }
}
