/*
 * Opens the activity's color picker when clicked, passing the shared one-element color array and
 * the preview view so the picker can update both.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class ColorPickerOpener implements OnClickListener {
	
    final PhotoViewActivity activity;
	private final int[] colorHolder;
	private final TextView preview;
	
	ColorPickerOpener(PhotoViewActivity activity, int[] colorHolder, TextView preview) {
        this.activity = activity;
		this.colorHolder = colorHolder;
		this.preview = preview;
	}
	
	@Override
	public void onClick(View view) {
		this.activity.showColorPicker(this.colorHolder, this.preview);
	}
}
