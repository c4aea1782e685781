/*
 * Runs after the dialog that applies a correction filter is dismissed. It always pushes f's
 * settings and the apply flag to the host's adjust panel, even when apply is false.
 */
package app.activity;

import lib.image.filter.BaseFilter;
import lib.ui.widget.DialogController;
import lib.ui.widget.ToastHelper;
import lib.ui.widget.AfterDismissListener;

/**
 * Runs after the filter-apply dialog closes. apply is true only when a filter was newly selected;
 * only then is the mode view updated and the description toasted.
 */
class CorrectionFilterAppliedListener implements AfterDismissListener {
	final FilterCorrectionTab host;

	private final BaseFilter f;
	private final boolean apply;

	CorrectionFilterAppliedListener(FilterCorrectionTab host, BaseFilter f, boolean apply) {
		this.host = host;
		this.f = f;
		this.apply = apply;
	}

	@Override
	public void onDismissed(DialogController controller) {
		host.adjustPanel.setSettings(f.getSettings(), apply);
		if (apply) {
			// The mode view is updated from f, but the toast text comes from host.currentFilter;
			// the two match only when the host has already set currentFilter to f.
			host.modeView.updateForFilter(f);
			// Read from host.currentFilter rather than f; a null description shows no toast.
			String message = host.currentFilter.getDescription();
			if (message != null) {
				// Show the filter description as a toast.
				new ToastHelper(host.getContext()).showToastMessage(message);
			}
		}
	}
}
