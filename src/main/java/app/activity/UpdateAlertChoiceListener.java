/*
 * Handles a tap on one of the update alert's buttons. The sheet is always dismissed first, then
 * the chosen action runs, and every tap ends by storing a version through
 * UpdateChecker.recordAlert.
 */
package app.activity;

import android.app.Activity;
import android.content.SharedPreferences;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

/**
 * Buttons of the update alert: 0 opens the market, 1 asks again after a day and 2 skips this
 * version by recording the next one.
 */
class UpdateAlertChoiceListener implements ItemClickListener {
    final UpdateChecker owner;
    private final SharedPreferences prefs;
    private final int newVersion;
    private final Activity activity;

    UpdateAlertChoiceListener(UpdateChecker owner, SharedPreferences prefs, int newVersion, Activity activity) {
        this.owner = owner;
        this.prefs = prefs;
        this.newVersion = newVersion;
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionSheet dialog, int position) {
        dialog.dismissDialog();
        if (position == 0) {
            owner.openMarket(activity);
        }
        // All three positions record: 0 and 1 store newVersion, and only 2 stores newVersion + 1.
        // For example, newVersion 42 stores 42 for the market or later buttons and 43 for skip.
        owner.recordAlert(prefs, position == 2 ? newVersion + 1 : newVersion);
    }
}
