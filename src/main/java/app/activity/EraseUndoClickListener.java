/*
 * Click handler for a DrawingToolPage; each click removes the most recent drawing path from the
 * page's photo view.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class EraseUndoClickListener implements OnClickListener {
	final DrawingToolPage page;

	EraseUndoClickListener(DrawingToolPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View unused) {
		this.page.getPhotoView().undoLastDrawingPath();
	}
}
