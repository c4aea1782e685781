/*
 * Arranges the children that are not GONE in rows, left to right, starting a new row when a child
 * would pass the width. onMeasure measures each child and groups them into FlowLine objects, whose
 * line widths and maximum heights give the layout size. It then stores the lines for onLayout.
 * onLayout goes over the same children in the same order and applies its own wrap test against the
 * right padding edge. It uses each stored line's maxHeight to step down to the next row.
 * horizontalSpacing separates items in a row, and verticalSpacing separates rows.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LFlowLayout extends ViewGroup
{
	int horizontalSpacing = 0;
	private int verticalSpacing = 8;

	/**
	 * onLayout reads the first element, so it relies on onMeasure having run; each onMeasure
	 * stores at least one line.
	 */
	private List lines = Collections.emptyList();

	private int makeChildMeasureSpec(int layoutParamsSize, int givenMeasureSize, int givenMeasureMode)
	{
		if (layoutParamsSize == LayoutParams.MATCH_PARENT)
		{
			// MATCH_PARENT takes the whole content size exactly.
			return MeasureSpec.makeMeasureSpec(givenMeasureSize, MeasureSpec.EXACTLY);
		}
		else if (layoutParamsSize == LayoutParams.WRAP_CONTENT)
		{
			// WRAP_CONTENT caps the child at the content size unless the parent itself is
			// unbounded. A fixed size such as 120 px becomes EXACTLY 120 below.
			int mode = MeasureSpec.UNSPECIFIED == givenMeasureMode ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST;
			return MeasureSpec.makeMeasureSpec(givenMeasureSize, mode);
		}
		else
		{
			return MeasureSpec.makeMeasureSpec(layoutParamsSize, MeasureSpec.EXACTLY);
		}
	}

	private List getVisibleChildren()
	{
		List visibleChildren = new ArrayList();
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE)
			{
				visibleChildren.add(child);
			}
		}
		return visibleChildren;
	}

	protected int getVerticalPadding()
	{
		return getPaddingTop() + getPaddingBottom();
	}

	protected int getHorizontalPadding()
	{
		return getPaddingLeft() + getPaddingRight();
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int parentLeft = getPaddingLeft();
		int parentRight = getMeasuredWidth() - getPaddingRight();
		int parentTop = getPaddingTop();

		int childLeft = parentLeft;
		int childTop = parentTop;

		Iterator lineIter = lines.iterator();
		// The first line always exists after onMeasure, even with no visible children.
		FlowLine line = (FlowLine) lineIter.next();

		Iterator childIter = getVisibleChildren().iterator();
		while (childIter.hasNext())
		{
			View child = (View) childIter.next();
			int measuredWidth = child.getMeasuredWidth();
			int measuredHeight = child.getMeasuredHeight();
			/* Does this child exceed the end of the line ? */
			if (childLeft + measuredWidth > parentRight)
			{
				childLeft = getPaddingLeft();
				// Advances by the height of the row just finished; the line iterator only moves
				// forward if another line remains.
				childTop += line.maxHeight + verticalSpacing;
				if (lineIter.hasNext())
				{
					line = (FlowLine) lineIter.next();
				}
			}
			child.layout(childLeft, childTop, childLeft + measuredWidth, childTop + measuredHeight);
			childLeft += measuredWidth + horizontalSpacing;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Sizes exclude padding so children are fitted to the content area.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getHorizontalPadding();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getVerticalPadding();

		int layoutWidth = 0;
		int layoutHeight = 0;

		// Distribute the children over lines
		List measuredLines = new ArrayList();
		FlowLine currentLine = new FlowLine(this, widthSize, widthMode);
		measuredLines.add(currentLine);

		Iterator childIter = getVisibleChildren().iterator();
		while (childIter.hasNext())
		{
			View child = (View) childIter.next();
			LayoutParams lp = child.getLayoutParams();

			child.measure(
					makeChildMeasureSpec(lp.width, widthSize, widthMode),
					makeChildMeasureSpec(lp.height, heightSize, heightMode));

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// FlowLine decides whether this child starts a new row; the first line exists from the
			// start, so the loop never checks for an empty list.
			if (currentLine.wouldExceed(childWidth))
			{
				currentLine = new FlowLine(this, widthSize, widthMode);
				measuredLines.add(currentLine);
			}

			currentLine.addItem(childWidth, childHeight);
		}

		for (int i = 0; i < measuredLines.size(); i++)
		{
			FlowLine line = (FlowLine) measuredLines.get(i);
			layoutHeight += line.getMaxHeight();
			if (i < measuredLines.size() - 1)
			{
				// Spacing is added only between rows: heights 40, 30 and 50 with spacing 8 give
				// 40+8+30+8+50 = 136 before padding.
				layoutHeight += verticalSpacing;
			}
			layoutWidth = Math.max(layoutWidth, line.getLineWidth());
		}

		/* Convert our size to an acceptible layout, if given a spec */

		if (widthMode == MeasureSpec.EXACTLY)
		{
			// An exact spec wins outright; otherwise the padding removed earlier is added back.
			layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		else
		{
			layoutWidth += getHorizontalPadding();
		}

		if (heightMode == MeasureSpec.EXACTLY)
		{
			layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
		else
		{
			layoutHeight += getVerticalPadding();
		}
		setMeasuredDimension(layoutWidth, layoutHeight);

		// Kept unmodifiable so onLayout can only read the result of this measure pass.
		lines = Collections.unmodifiableList(measuredLines);
	}

	public LFlowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LFlowLayout(Context context)
	{
		super(context);
	}

	public void setHorizontalSpacing(int pixels)
	{
		horizontalSpacing = pixels;
	}

	public void setVerticalSpacing(int pixels)
	{
		verticalSpacing = pixels;
	}
}
