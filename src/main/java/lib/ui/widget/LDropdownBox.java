/*
 * A dropdown box that keeps a placeholder string, an item array and a selected index, and shows
 * the matching label through the parent button's setText. Clicks are handled by a
 * DropdownClickListener built with this view.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A dropdown button that shows either the selected item's label or, with no valid selection, the
 * placeholder.
 */
public class LDropdownBox extends LDropdownButton {
	String placeholder;
	String items[];
	/**
	 * -1 means nothing is selected, so the placeholder is shown.
	 */
	protected int selectedIndex = -1;
	protected DropdownItemListener onItemClickListener;
	ActionSheet actionSheet;
	int popupWidth = 0;

	public LDropdownBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public LDropdownBox(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		setOnClickListener(new DropdownClickListener(this));
	}

	public void setOnItemClickListener(DropdownItemListener listener) {
		onItemClickListener = listener;
	}

	public void setPopupWidth(int widthPx) {
		popupWidth = widthPx;
	}

	/**
	 * Reads items.length, so the three-argument setText must have supplied items first; any index
	 * outside 0..length-1 shows the placeholder.
	 */
	public void setSelectedItem(int idx) {
		selectedIndex = idx;
		if (idx >= 0 && idx < items.length) {
			setText(items[idx]);
		} else {
			setText(placeholder);
		}
	}

	/**
	 * Sets the placeholder, the items and the selection in one call; for example, selectedIdx 5
	 * with three items shows the placeholder.
	 */
	public void setText(String text, String[] items, int selectedIdx) {
		selectedIndex = selectedIdx;

		placeholder = text;
		this.items = items;
		if (selectedIndex >= 0 && selectedIndex < this.items.length) {
			setText(this.items[selectedIndex]);
		} else {
			setText(placeholder);
		}
	}
}
