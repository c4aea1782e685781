package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FilterModeToggleListener implements OnClickListener {
	final FilterModeView view;

	FilterModeToggleListener(FilterModeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The mode is read from the photo view, not from view.filterMode, so the cycle follows
		// the view's actual state.
		int mode = this.view.editor.getPhotoView().getFilterMode();

		// Cycles the filter mode 2 -> 3 -> 1 -> 2
		if (mode == 2) {
			this.view.filterMode = 3;
			this.view.editor.getPhotoView().setFilterMode(
					this.view.filterMode);
			this.view.editor.getPhotoView().postInvalidate();
		} else if (mode == 3) {
			this.view.filterMode = 1;
			this.view.editor.getPhotoView().setFilterMode(
					this.view.filterMode);
			this.view.editor.getPhotoView().postInvalidate();
		} else {
			// Any mode other than 2 or 3 goes to 2 and reapplies the selected shape. The other
			// branches only redraw.
			this.view.filterMode = 2;
			this.view.editor.getPhotoView().setFilterMode(
					this.view.filterMode);
			this.view.editor.getPhotoView().setFilterShapeObject(
					this.view.filters[this.view.selectedIndex]);
		}

		this.view.updateButtons();
	}
}
