/*
 * Click handler bound to one filter index; reselecting the current filter does nothing in
 * selectFilter.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FilterButtonClickListener implements OnClickListener {
	final FilterCorrectionTab host;

	private final int index;

	FilterButtonClickListener(FilterCorrectionTab host, int index) {
		this.host = host;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		host.selectFilter(index);
	}
}
