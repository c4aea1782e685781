/*
 * OK/Cancel handler for the color picker. Every button dismisses the dialog. On button 0 the
 * picked color is stored only if it differs, then the label is redrawn and the row is notified, so
 * an unchanged pick fires no change.
 */
package app.activity;

import lib.image.filter.IntSetting;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;
import lib.ui.widget.LColorView;

class ColorPickListener implements ButtonClickCallback {
	final ColorParameterItemView item;
	private final LColorView picker;
	private final IntSetting original;

	ColorPickListener(ColorParameterItemView item, LColorView picker,
			IntSetting original) {
		this.item = item;
		this.picker = picker;
		this.original = original;
	}

	@Override
	public void onButtonClick(AlertBuilder dlg, int id) {
		dlg.dismissDialog();

		if (id == 0) {
			int value = this.picker.getColor();

			if (value != this.original.getValue()) {
				this.original.setValue(value);
				this.item.setColorText(value);
				this.item.getOwner().notifyChanged();
			}
		}
	}
}
