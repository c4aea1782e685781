/*
 * Switches the manual crop dialog between its ratio tab (index 0) and size tab (any other index).
 * It shows one history container, hides the other and sets the editor mode to match;
 * CropManualListener reads that mode to choose which input to validate.
 */
package app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.ui.widget.OnTabSelectedListener;

class CropTabSelectListener implements OnTabSelectedListener {
	final CropTab host;

	private final LinearLayout ratioPanel;
	private final LinearLayout sizePanel;
	private final RatioEditor editor;
	private final TextView errorView;

	CropTabSelectListener(CropTab host, LinearLayout ratioPanel, LinearLayout sizePanel,
		RatioEditor editor, TextView errorView) {
		this.host = host;
		this.ratioPanel = ratioPanel;
		this.sizePanel = sizePanel;
		this.editor = editor;
		this.errorView = errorView;
	}

	@Override
	public void onTabSelected(int index, String text) {
		if (index == 0) {
			ratioPanel.setVisibility(View.VISIBLE);
			sizePanel.setVisibility(View.INVISIBLE);
			editor.setMode(0);
		} else {
			ratioPanel.setVisibility(View.INVISIBLE);
			sizePanel.setVisibility(View.VISIBLE);
			editor.setMode(1);
		}
		// Cleared on every switch, since a shown error refers to the previous tab's range.
		errorView.setVisibility(View.INVISIBLE);
	}
}
