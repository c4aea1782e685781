/*
 * Click handler that selects the pencil button, clears the brush button's selection, and puts the
 * photo view in drawing mode 1.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PencilSelectListener implements OnClickListener {
	final DrawingToolPage page;

	PencilSelectListener(DrawingToolPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		this.page.pencilButton.setSelected(true);
		this.page.brushButton.setSelected(false);
		this.page.getPhotoView().setDrawingMode(1);
	}
}
