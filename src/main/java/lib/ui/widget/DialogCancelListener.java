/*
 * Cancel listener for the loading dialog. It dismisses the controller's dialog and then runs the
 * before-close callback, ignoring any exception the callback throws.
 */
package lib.ui.widget;

import android.content.DialogInterface;

/**
 - 对话框取消监听器
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final DialogController controller;

	
	DialogCancelListener(DialogController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Dismisses first, the reverse of the order used by closeWithCallback.
		controller.dismissDialog();
		
		/* 关闭前条件 */
		if (controller.beforeCloseListener != null) {
			try {
				controller.beforeCloseListener.onBeforeClose(controller);
			} catch (Exception e) {
			}
		}
		
	}

}
