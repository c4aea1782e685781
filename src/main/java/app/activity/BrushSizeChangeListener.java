/*
 * Dialog button handler for brush size. Every button dismisses the dialog, and button 0 also
 * applies the slider value to the photo view's filter brush and saves it per editor page in the
 * app database.
 */
package app.activity;

import app.database.AppDatabase;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;
import lib.ui.widget.LSlider;

class BrushSizeChangeListener implements ButtonClickCallback {
	final FilterModeView view;
	private final LSlider slider;

	BrushSizeChangeListener(FilterModeView view, LSlider slider) {
		this.view = view;
		this.slider = slider;
	}

	@Override
	public void onButtonClick(AlertBuilder dlg, int id) {
		dlg.dismissDialog();

		// Only button 0 applies the size and stores it under the "<pageKey>.BrushSize" config
		// key.
		if (id == 0) {
			int value = this.slider.getValue();

			this.view.editor.getPhotoView().setFilterBrushSize(value);

			AppDatabase.getInstance().setConfigInt(
					this.view.editor.getPageKey() + ".BrushSize", value);
		}
	}
}
