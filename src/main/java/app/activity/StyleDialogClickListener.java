/*
 * Opens a color picker seeded with the photo view's current drawing color and width, and hands the
 * shown dialog to the page's register; the choice comes back through StyleChangeListener.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

class StyleDialogClickListener implements OnClickListener {
	/**
	 * Package-private so StyleChangeListener can reach the page's photo view.
	 */
	final DrawingToolPage page;
	private final Context context;

	StyleDialogClickListener(DrawingToolPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	@Override
	public void onClick(View unused) {
		ColorPickerDialog dialog = new ColorPickerDialog(this.context,
				new StyleChangeListener(this),
				this.page.getPhotoView().getDrawingColor(),
				this.page.getPhotoView().getDrawingWidth());
		dialog.show();
		this.page.register(dialog);
	}
}
