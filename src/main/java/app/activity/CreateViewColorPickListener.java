/*
 * Colour dialog callback for PhotoViewActivity. It writes the confirmed colour into a one-element
 * array shared with the code that built it, so that code can read the choice after the dialog
 * closes.
 */
package app.activity;

import android.widget.TextView;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;
import lib.ui.widget.LColorView;

class CreateViewColorPickListener
implements ButtonClickCallback {
	
    final PhotoViewActivity activity;
	/**
	 * A length-one array used as a mutable box; slot 0 is the only slot read or written.
	 */
	private final int[] colorHolder;
	private final LColorView colorView;
	private final TextView preview;
	
	CreateViewColorPickListener(PhotoViewActivity activity, int[] colorHolder, LColorView colorView, TextView preview) {
        this.activity = activity;
		this.colorHolder = colorHolder;
		this.colorView = colorView;
		this.preview = preview;
	}
	
	@Override
	public void onButtonClick(AlertBuilder dialog, int index) {
		dialog.dismissDialog();
		// Button 0 stores the picked color in the shared one-element holder and paints the
		// preview. Other buttons discard it, and the dialog closes either way.
		if (index == 0) {
			this.colorHolder[0] = this.colorView.getColor();
			this.preview.setBackgroundColor(this.colorHolder[0]);
		}
	}
}
