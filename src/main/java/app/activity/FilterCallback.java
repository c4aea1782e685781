/*
 * Reapplies the current filter without resetting the filter mode whenever parameters change.
 */
package app.activity;

class FilterCallback implements FilterChangeCallback {
	final FilterCorrectionTab host;

	FilterCallback(FilterCorrectionTab host) {
		this.host = host;
	}

	@Override
	public void onChanged() {
		host.applyFilter(host.currentFilter, false);
	}
}
