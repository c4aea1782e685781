/*
 * Click handler that marks the brush button selected, clears the pencil button's selection, and
 * puts the photo view in drawing mode 2.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class BrushSelectListener implements OnClickListener {
	final DrawingToolPage page;

	BrushSelectListener(DrawingToolPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		this.page.pencilButton.setSelected(false);
		this.page.brushButton.setSelected(true);
		this.page.getPhotoView().setDrawingMode(2);
	}
}
