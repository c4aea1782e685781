package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class FilterRowNextListener implements OnClickListener {
	final FilterParameterRowView row;

	FilterRowNextListener(FilterParameterRowView row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		// Advances and wraps, so index 2 of 3 goes to 0. settings must be non-empty.
		this.row.index = (this.row.index + 1) % this.row.settings.size();
		this.row.showCurrent();
	}
}
