/*
 * Horizontal row that edits one filter setting at a time from a list. Three overlapping item views
 * (color, slider, text) share one frame, and showCurrent hides them all before binding the setting
 * at index to the matching view. A "....." button, shown only for two or more settings, steps the
 * index through FilterRowNextListener. Item views call notifyChanged to reach the callback and
 * registerDialog to hand dialogs to the controller.
 */
package app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import lib.image.filter.IntSetting;
import lib.image.filter.RangedIntSetting;
import lib.image.filter.Setting;
import lib.image.filter.StringSetting;
import lib.ui.widget.Overlay;

class FilterParameterRowView extends LinearLayout {
	/**
	 * Fixed slots that showCurrent relies on: 0 is color for IntSetting, 1 is slider for
	 * RangedIntSetting, 2 is text for StringSetting.
	 */
	private final FilterParameterItemView[] parameterItems = new FilterParameterItemView[3];

	/**
	 * Shared with FilterRowNextListener, which advances it.
	 */
	int index = 0;
	List settings = null;

	private final BasePhotoPanel controller;
	private final FilterChangeCallback callback;
	private final Button button;

	private final int paddingPx;

	public FilterParameterRowView(Context context, BasePhotoPanel controller,
			View clearButton, FilterChangeCallback callback) {
		super(context);

		this.controller = controller;
		this.callback = callback;

		this.paddingPx = context.getResources().getDimensionPixelSize(
				R.dimen.menuItemPadding);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		FrameLayout itemLayout = new FrameLayout(context);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the item area take the width left over after the buttons.
		itemParams.weight = 1.0f;
		addView(itemLayout, itemParams);
		this.parameterItems[0] = new ColorParameterItemView(context, this);
		this.parameterItems[1] = new SliderParameterItemView(context, this);
		this.parameterItems[2] = new TextParameterItemView(context, this);
		// All three items sit in one FrameLayout and overlap, so showCurrent hides all of them
		// before showing one.
		itemLayout.addView(this.parameterItems[0], itemParams);
		itemLayout.addView(this.parameterItems[1], itemParams);
		itemLayout.addView(this.parameterItems[2], itemParams);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		buttonParams.leftMargin = getContext().getResources().getDimensionPixelSize(
				R.dimen.filterGroupMargin);
		this.button = new Button(context);
		this.button.setSingleLine(true);
		this.button.setText(".....");
		button.setOnClickListener(new FilterRowNextListener(this));
		addView(this.button, buttonParams);

		// An optional extra button goes after the next button and uses the same layout params.
		if (clearButton != null) {
			addView(clearButton, buttonParams);
		}
	}

	final void showCurrent() {
		// settings must be non-null and non-empty here, or this throws. A stale index wraps, so
		// index 4 with 3 settings shows index 1.
		this.index = this.index % this.settings.size();

		this.parameterItems[0].hide();
		this.parameterItems[2].hide();
		this.parameterItems[1].hide();

		Setting setting = (Setting) this.settings.get(this.index);

		// A setting of none of the three types leaves all items hidden.
		if (setting instanceof IntSetting) {
			parameterItems[0].setParameter(setting);
		} else if (setting instanceof StringSetting) {
			parameterItems[2].setParameter(setting);
		} else if (setting instanceof RangedIntSetting) {
			parameterItems[1].setParameter(setting);
		}
	}

	public void hide() {
		this.parameterItems[0].hide();
		this.parameterItems[2].hide();
		this.parameterItems[1].hide();

		this.button.setVisibility(View.GONE);
		this.setVisibility(View.GONE);
	}

	public void setSettings(List settings, boolean reset) {
		// Hiding first means a null or empty list leaves the whole row gone and the next button
		// hidden.
		hide();

		this.settings = settings;

		// Without reset the old index is kept, and showCurrent wraps it into the new list's range.
		if (reset) {
			this.index = 0;
		}

		if (this.settings != null) {
			final int count = this.settings.size();

			if (count > 0) {
				this.setVisibility(VISIBLE);

				if (count > 1) {
					this.button.setVisibility(VISIBLE);
				}

				showCurrent();
			}
		}
	}

	public void registerDialog(Overlay dialog) {
		this.controller.register(dialog);
	}

	public void setCompact(boolean value) {
		if (value) {
			this.setPadding(0, 0, 0, 0);
		} else {
			// Non-compact mode adds bottom padding only.
			this.setPadding(0, 0, 0, paddingPx);
		}
	}

	public void notifyChanged() {
		// With no callback, a change notification does nothing.
		if (this.callback != null) {
			try {
				this.callback.onChanged();
			} catch (Exception e) {
				// Errors from the callback are ignored
			}
		}
	}
}
