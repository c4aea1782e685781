/*
 * Click handler that opens the color picker dialog belonging to its color parameter item.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ColorItemClickListener implements OnClickListener {
	final ColorParameterItemView item;

	ColorItemClickListener(ColorParameterItemView item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		this.item.showColorPicker();
	}
}
