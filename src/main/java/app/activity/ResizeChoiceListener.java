/*
 * Handles a click on one sample-size button of the resize dialog. It stores the chosen index in
 * the shared size info, then loads the image in the background while a progress dialog shows.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

import app.view.SampleSizeInfo;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DialogController;

class ResizeChoiceListener
implements OnClickListener {
	
    final ResizeHandler handler;
	private final AlertBuilder dialog;
	private final SampleSizeInfo info;
	private final int choice;
	
	ResizeChoiceListener(ResizeHandler handler, AlertBuilder dialog, SampleSizeInfo info, int choice) {
        this.handler = handler;
		this.dialog = dialog;
		this.info = info;
		this.choice = choice;
	}
	
	@Override
	public void onClick(View view) {
		// The choice dialog is dismissed before the progress controller is created, and that
		// controller is registered with the activity.
		this.dialog.dismissDialog();
		this.info.setSampleIndex(this.choice);
		DialogController controller = new DialogController(this.handler.activity);
		controller.showWhile(new ApplyResizeTask(this, this.info));
		this.handler.activity.register(controller);
	}
}
