/*
 * Handles the single OK item of the one-option resize sheet by loading the image with its existing
 * sample choice while a progress dialog shows.
 */
package app.activity;

import app.view.SampleSizeInfo;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.DialogController;
import lib.ui.widget.ItemClickListener;

class ResizeConfirmListener
implements ItemClickListener {

    final ResizeHandler handler;
	private final SampleSizeInfo info;
	

	ResizeConfirmListener(ResizeHandler handler, SampleSizeInfo info) {
        this.handler = handler;
		this.info = info;
	}
	
	@Override
	public void onItemClick(ActionSheet dialog, int index) {
		// The item index is ignored, since the sheet built by ResizeHandler has only item 0.
		dialog.dismissDialog();
		DialogController controller = new DialogController(this.handler.activity);
		controller.showWhile(new ResizeConfirmTask(this, this.info));
		this.handler.activity.register(controller);
	}
}
