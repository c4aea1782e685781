/*
 * Builds a horizontal row of equal-width menu entries: text buttons from setItems or image views
 * from setResourceItems, each filling the bar's height. Every entry gets the same pressed-state
 * background and a click listener built with the bar and the entry's index, and menuListener is
 * kept for those listener objects. The enabled flag is stored separately and pushed to each child,
 * both when it changes and when new entries are created.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 버튼을 가로로 나열한다.
 * 
 */
public class LMenuBar extends LinearLayout {
	private Context context;

	private String[] items;
	private Button[] buttons;

	private int[] resourceIds;
	private ImageView[] imageViews;
	/**
	 * Kept here rather than read from the view, so entries built later start in the same enabled
	 * state.
	 */
	private boolean enabled = true;

	IndexListener menuListener;

	public LMenuBar(Context context) {
		super(context);
		init(context);
	}

	public LMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.menubar_background);
	}
	
	@Override
	public void setEnabled (boolean value) {
	
		super.setEnabled(value);
		// Children are only touched when the value actually changes, and both arrays are walked
		// because either kind of entry may have been built.
		if (enabled != value) {
			enabled = value;
			if (buttons != null) {
				for (int i = 0; i < buttons.length; i++)
					buttons[i].setEnabled(enabled);
			}
			if (this.imageViews != null) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setEnabled(enabled);
				}
			}
		}
	}

	public void setItems(String[] items) {
		this.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT width with weight 1 on every entry makes them share the bar equally; with
		// four items each gets a quarter of the width.
		lp.weight = 1.0f;

		this.items = items;
		buttons = new Button[this.items.length];

		for (int i = 0; i < this.items.length; i++) {
			Button button = new Button(context);
			button.setBackgroundDrawable(ButtonStyles.createStateDrawable(
					context, 0, R.drawable.menubar_onsel, 0, 0));
			button.setText(items[i]);
			// The index i identifies the entry to its listener and matches the entry's position in
			// items.
			button.setOnClickListener(new MenuItemClickListener(this, i));
			button.setEnabled(enabled);
			
			this.addView(button, lp);
			buttons[i] = button;
		}
	}

	public void setOnMenuSelectListener(IndexListener listener) {
		this.menuListener = listener;
	}

	public void setResourceItems(int[] items) {
		this.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f;

		this.resourceIds = items;
		imageViews = new ImageView[this.resourceIds.length];

		for (int i = 0; i < this.resourceIds.length; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER);
			image.setImageDrawable(getContext().getResources().getDrawable(
					items[i]));
			image.setBackgroundDrawable(ButtonStyles.createStateDrawable(
					context, 0, R.drawable.menubar_onsel, 0, 0));
			image.setOnClickListener(new MenuImageClickListener(this, i));
			image.setEnabled(enabled);
			
			this.addView(image, lp);
			imageViews[i] = image;
		}
	}
}
