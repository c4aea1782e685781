/*
 * Lays buttons out as stacked horizontal rows. setCompact rebuilds every row from the buttons
 * array, and setItems swaps the array and rebuilds in the current mode.
 */
package app.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A page's buttons: on a wide screen in wideRows rows, otherwise (the landscape side column) in a
 * grid of narrowColumns columns. The buttons of a row share its width equally.
 */
class ButtonBox extends LinearLayout {
	private final int wideRows, narrowColumns;
	private Button[] buttons;
	/**
	 * Starts true, so the constructor's first layout uses wideRows; setItems keeps whatever mode
	 * was last set.
	 */
	private boolean wideScreen = true;

	ButtonBox(Context context, Button[] buttons, int wideRows, int narrowColumns) {
		super(context);
		setOrientation(VERTICAL);
		this.wideRows = wideRows;
		this.narrowColumns = narrowColumns;
		setItems(buttons);
	}

	public void setItems(Button[] buttons) {
		this.buttons = buttons;
		setCompact(wideScreen);
	}

	public void setCompact(boolean wideScreen) {
		this.wideScreen = wideScreen;
		// Each button is detached from its old row first, because a view that still has a parent
		// cannot be added to a new row.
		for (int i = 0; i < getChildCount(); i++) {
			((ViewGroup) getChildAt(i)).removeAllViews();
		}
		removeAllViews();
		// Wide mode uses ceiling division: 7 buttons in 2 rows gives (7 + 1) / 2 = 4 columns,
		// which makes rows of 4 and 3.
		int columns = wideScreen ? (buttons.length + wideRows - 1) / wideRows : narrowColumns;
		LinearLayout row = null;
		for (int i = 0; i < buttons.length; i++) {
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				// A short last row keeps the column width.
				row.setWeightSum(columns);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			row.addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
