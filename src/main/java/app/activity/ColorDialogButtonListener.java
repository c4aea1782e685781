/*
 * Handles the colour picker's buttons. The dialog is dismissed for any button, and only index 0
 * passes the chosen colour and size to the dialog's callback.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class ColorDialogButtonListener implements ButtonClickCallback {
	final ColorPickerDialog dialog;

	ColorDialogButtonListener(ColorPickerDialog dialog) {
		this.dialog= dialog;
	}

	@Override
	public void onButtonClick(AlertBuilder dialog, int index) {
		this.dialog.dismissDialog();
		switch (index) {
			case 0 :
				try {
					// Any exception thrown by the callback is caught and dropped here.
					this.dialog.callback.onColorSelected(this.dialog.color, this.dialog.size);
				} catch (Exception e) {
				} break;
		}
	}
}
