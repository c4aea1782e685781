/*
 * Click handler of a FilterModeView; each click removes one brush path through the editor's photo
 * view, so repeated clicks step back one path at a time.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Undoes the last brush path when the bound view is clicked.
 */
class FilterUndoListener implements OnClickListener {
	final FilterModeView view;

	FilterUndoListener(FilterModeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		this.view.editor.getPhotoView().undoLastPath();
	}
}
