/*
 * Takes the picker's result, stores it as the drawing colour and stroke width in the settings,
 * then calls updateViews so the settings screen shows the new values.
 */
package app.activity;

class ColorPickerCallback implements ColorSelectCallback {
	final ColorPickerClickListener parent;

	ColorPickerCallback(ColorPickerClickListener parent) {
		this.parent= parent;
	}

	@Override
	public void onColorSelected(int color, int size) {
		parent.settings.settings.setDrawingColor(color);
		parent.settings.settings.setDrawingStrokeWidth(size);
		parent.settings.updateViews();
	}
}
