/*
 * Click handler for one crop-ratio history row of CropTab; it passes the first two strings of the
 * stored pair to RatioEditor.updateFromText.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Fills the editor from a stored history pair, which always has at least two parts. Nothing is
 * applied until OK.
 */
class CropRatioHistoryClickListener implements OnClickListener {
	final CropTab host;

	private final RatioEditor inputs;
	/**
	 * Only elements 0 and 1 are read; any further parts are ignored.
	 */
	private final String[] pair;

	CropRatioHistoryClickListener(CropTab host, RatioEditor inputs, String[] pair) {
		this.host = host;
		this.inputs = inputs;
		this.pair = pair;
	}

	@Override
	public void onClick(View v) {
		inputs.updateFromText(pair[0], pair[1]);
	}
}
