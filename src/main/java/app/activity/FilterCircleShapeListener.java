/*
 * Shape button handler of FilterModeView for entry 0 of its filters array; that entry becomes the
 * photo view's filter shape object.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FilterCircleShapeListener implements OnClickListener {
	final FilterModeView view;

	FilterCircleShapeListener(FilterModeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Does nothing when shape 0 is already selected. Otherwise it applies that shape and
		// refreshes the buttons.
		if (this.view.selectedIndex != 0) {
			// selectedIndex is set before updateButtons, so the refreshed buttons show the new
			// choice.
			this.view.selectedIndex = 0;
			this.view.editor.getPhotoView().setFilterShapeObject(
					this.view.filters[this.view.selectedIndex]);
			this.view.updateButtons();
		}
	}

}
