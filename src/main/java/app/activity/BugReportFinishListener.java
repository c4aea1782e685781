/*
 * Click handler that closes the bug report activity by calling its finish(); the clicked view is
 * ignored.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class BugReportFinishListener implements OnClickListener {
	final BugReportActivity activity;

	BugReportFinishListener(BugReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View unused) {
		this.activity.finish();
	}
}
