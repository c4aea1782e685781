/*
 * Color picker callback that applies the chosen color and stroke width to the drawing page's photo
 * view and saves both in AppSettings.
 */
package app.activity;

class StyleChangeListener implements ColorSelectCallback {
	final StyleDialogClickListener dialogListener;

	StyleChangeListener(StyleDialogClickListener parent) {
		this.dialogListener = parent;
	}

	@Override
	public void onColorSelected(int color, int strokeWidth) {
		this.dialogListener.page.getPhotoView().setDrawingStyle(color,
				strokeWidth);
		AppSettings.getInstance().setDrawingColor(color);
		AppSettings.getInstance().setDrawingStrokeWidth(strokeWidth);
	}
}
