/*
 * Click handler that pushes a fixed pair of strings into a RatioEditor, which parses them in its
 * current mode and rewrites both fields; values needs at least two entries.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class RatioClickListener implements OnClickListener {
	private final RatioEditor inputs;
	private final String values[];
	final CropTab owner;

	RatioClickListener(CropTab owner, RatioEditor inputs, String values[]) {
		this.owner = owner;
		this.inputs = inputs;
		this.values = values;
	}

	@Override
	public void onClick(View v) {
		this.inputs.updateFromText(this.values[0], this.values[1]);
	}
}
