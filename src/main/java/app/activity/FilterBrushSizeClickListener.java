/*
 * Click handler owned by a FilterModeView; it hands every click straight to the view's
 * showBrushSizeDialog and keeps no state besides that view.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the brush size dialog when the bound view is clicked.
 */
class FilterBrushSizeClickListener implements OnClickListener {
	final FilterModeView view;

	FilterBrushSizeClickListener(FilterModeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.view.showBrushSizeDialog();
	}
}
