/*
 * Runs after each dismissal of the loading dialog. It calls the after-dismiss listener, swallowing
 * its exceptions, and then asks the overlay manager, if one is set, to hide this controller.
 */
package lib.ui.widget;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	
	final DialogController controller;

	
	DialogDismissListener(DialogController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
		/* 执行监听器 */
		if(controller.afterDismissListener != null) {
			try {
				controller.afterDismissListener.onDismissed(controller);
			} catch (Exception e) {
			}
		}
		
		if(controller.overlayManager != null) {
			controller.overlayManager.hideOverlay(controller);
		}
	}
	

}
