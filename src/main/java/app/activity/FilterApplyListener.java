package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Applies the current filter when the bound view is clicked.
 */
class FilterApplyListener implements OnClickListener {
	final FilterModeView view;

	FilterApplyListener(FilterModeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.view.editor.getFilterView().applyFilter();
	}
}
