/*
 * Click listener bound to a slider parameter item's label button, keeping a reference to that
 * item.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SliderItemClickListener implements OnClickListener {
	final SliderParameterItemView item;

	SliderItemClickListener(SliderParameterItemView item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
	}
}
