/*
 * Handles the three order-dialog buttons: 0 applies, 1 resets, any other cancels.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

/**
 * OnClick Listener for Dialog
 */
class SelectionDialogListener implements ButtonClickCallback {

	final ItemSelectionController controller;
	private final ApplyCallback callback;

	SelectionDialogListener(ItemSelectionController controller, ApplyCallback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void onButtonClick(AlertBuilder alert, int which) {
		if (which == 0) {
			alert.dismissDialog();
			//콜백함수 불러주기
			boolean changed = false;
			// Copies the grid-edited pendingItems into currentItems and calls back only if some
			// slot changed; a failing callback is ignored.
			for (int i = 0; i < controller.currentItems.length; ++i)
				if (controller.currentItems[i] != controller.pendingItems[i]) {
					controller.currentItems[i] = controller.pendingItems[i];
					changed = true;
				}
			if (changed) {
				try {
					callback.onApply();
				} catch(Exception ignored) {
					return;
				}
			}
		} else if (which == 1) {
			// Reset restores the original order in pendingItems and rebuilds the grid on that
			// array, leaving the dialog open.
			for (int i = 0; i < controller.originalItems.length; ++i)
				controller.pendingItems[i] = controller.originalItems[i];
			controller.gridView.setItems(3, controller.pendingItems);
		}
		else {
			// Cancel drops the pending edits; currentItems is untouched.
			alert.dismissDialog();
		}
	}
}
