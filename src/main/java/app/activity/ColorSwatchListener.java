/*
 * Sets one fixed swatch color as the current choice when clicked: it writes into a one-element
 * array shared by reference with its creator, then repaints the preview with it.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class ColorSwatchListener
implements OnClickListener {
	
    final PhotoViewActivity activity;
	private final int[] colorHolder;
	private final int color;
	private final TextView preview;
	
	ColorSwatchListener(PhotoViewActivity activity, int[] colorHolder, int color, TextView preview) {
        this.activity = activity;
		this.colorHolder = colorHolder;
		this.color = color;
		this.preview = preview;
	}
	
	@Override
	public void onClick(View view) {
		this.colorHolder[0] = this.color;
		this.preview.setBackgroundColor(this.colorHolder[0]);
	}
}
