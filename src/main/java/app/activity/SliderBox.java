/*
 * A row that pairs a label, either a Button or a plain TextView, with an LSlider that fills the
 * remaining width. Each setter forwards to the label or the slider. The slider starts with range
 * 0..0 and progress 0, so callers need setRange before it is useful.
 */
package app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.ui.widget.ButtonStyles;
import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

public class SliderBox extends LinearLayout
{
	private int padding;
	private TextView label;
	private LSlider slider;
	
	/**
	 * With buttonLabel the label is a Button, which is what setButtonOnClickListener expects;
	 * otherwise it is a plain TextView.
	 */
	public SliderBox(Context context, boolean buttonLabel)
	{
		super(context);
		
		padding = context.getResources().getDimensionPixelSize(R.dimen.settings_small_padding);
		int buttonPadding = getContext().getResources().getDimensionPixelSize(R.dimen.slider_box_label_padding);
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		if (buttonLabel)
		{
			Button button = new Button(getContext());
			button.setSingleLine(true);
			ButtonStyles.applyButtonBackground(button, 2, 1);
			addView(button);
			
			this.label = button;
		}
		else
		{
			TextView text = new TextView(context);
			text.setSingleLine(true);
			// Padding on top, right and bottom only, so the text sits flush with the left edge of
			// the box.
			text.setPadding(0, buttonPadding, buttonPadding, buttonPadding);
			addView(text);
			
			this.label = text;
		}
		
		this.slider = new LSlider(context);
		this.slider.setRange(0, 0);
		this.slider.setProgress(0);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the slider take all width left after the label.
		layoutParams.weight = 1.0f;
		addView(slider, layoutParams);
	}
	
	/**
	 * Vertical mode stacks the label above the slider and gives the slider top padding; horizontal
	 * mode removes that padding.
	 */
	public void setHorizontal(boolean horizontal)
	{
		setOrientation(horizontal ? HORIZONTAL : VERTICAL);
		slider.setPadding(0, horizontal ? 0 : padding, 0, 0);
	}
	
	public void setButtonOnClickListener(OnClickListener l)
	{
		label.setOnClickListener(l);
	}
	
	public void setOnSliderChangeListener(SliderCallback l)
	{
		slider.setOnSliderChangeListener(l);
	}
	
	public void setProgress(int progress)
	{
		slider.setProgress(progress);
	}
	
	public void setRange(int start, int end)
	{
		slider.setRange(start, end);
	}
	
	public void setText(int resid)
	{
		label.setText(resid);
	}
	
	public void setText(String text)
	{
		label.setText(text);
	}
	
	public void setTextColor(int color)
	{
		label.setTextColor(color);
	}
}
