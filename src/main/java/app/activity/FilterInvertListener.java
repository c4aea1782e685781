/*
 * Click handler of a FilterModeView. The inverted flag lives in the editor's photo view, so each
 * click flips it and two clicks restore the first state.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Toggles the filter inversion, then refreshes the buttons to match.
 */
class FilterInvertListener implements OnClickListener {
	final FilterModeView view;

	FilterInvertListener(FilterModeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.view.editor.getPhotoView().toggleFilterInverted();
		this.view.updateButtons();
	}
}
