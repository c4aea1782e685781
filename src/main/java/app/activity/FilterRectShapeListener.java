/*
 * Shape button handler of FilterModeView for entry 2 of its filters array; that entry becomes the
 * photo view's filter shape object.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FilterRectShapeListener implements OnClickListener {
	final FilterModeView view;

	FilterRectShapeListener(FilterModeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Does nothing when shape 2 is already selected. Otherwise it applies that shape and
		// refreshes the buttons.
		if (this.view.selectedIndex != 2) {
			// The index is stored first, because both the filters lookup and updateButtons read
			// it.
			this.view.selectedIndex = 2;
			this.view.editor.getPhotoView().setFilterShapeObject(
					this.view.filters[view.selectedIndex]);
			this.view.updateButtons();
		}
	}

}
