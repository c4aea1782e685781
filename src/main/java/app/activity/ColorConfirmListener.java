/*
 * Confirms a colour picked in an LColorView for one slot of the TextStyleEditor's colors array,
 * then refreshes that slot's swatch and the preview.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;
import lib.ui.widget.LColorView;

/**
 * Button 0 takes the picked colour into slot index; every button closes the dialog.
 */
class ColorConfirmListener implements ButtonClickCallback {
	final TextStyleEditor editor;
	private final int index;
	private final LColorView colorView;

	ColorConfirmListener(TextStyleEditor editor, int index, LColorView colorView) {
		this.editor = editor;
		this.index = index;
		this.colorView = colorView;
	}

	@Override
	public void onButtonClick(AlertBuilder dialog, int which) {
		if (which == 0) {
			editor.colors[index] = colorView.getColor();
			editor.applyColor(editor.colorViews[index], editor.colors[index]);
			// The whole array is passed, so the preview redraws with every slot, including the one
			// just changed.
			editor.preview.setColors(editor.colors);
		}
		dialog.dismissDialog();
	}
}
