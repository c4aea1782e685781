/*
 * Click handler that toggles the photo view's filter brush mode; any mode other than 1 becomes 1.
 * It then refreshes the mode view's buttons.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FilterBrushModeListener implements OnClickListener {
	final FilterModeView view;

	FilterBrushModeListener(FilterModeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Toggles the brush mode between 1 and 2
		if (this.view.editor.getPhotoView().getFilterBrushMode() == 1) {
			this.view.editor.getPhotoView().setFilterBrushMode(2);
		} else {
			this.view.editor.getPhotoView().setFilterBrushMode(1);
		}

		this.view.updateButtons();
	}
}
