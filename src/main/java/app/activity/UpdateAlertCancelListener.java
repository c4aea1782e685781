/*
 * When the update alert is cancelled, the preferences and slot fixed at construction go to
 * UpdateChecker.recordAlert, and nothing else happens.
 */
package app.activity;

import android.content.SharedPreferences;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.SimpleDialogListener;

class UpdateAlertCancelListener implements SimpleDialogListener {

    /**
     * 父对象
     */
    final UpdateChecker owner;

    /**
     * 配置
     */
    private final SharedPreferences prefs;

    /**
     * 槽位置
     */
    private final int slot;

    UpdateAlertCancelListener(UpdateChecker owner, SharedPreferences prefs, int slot) {
        this.owner = owner;
        this.prefs = prefs;
        this.slot = slot;
    }

    @Override
    public void onCancel(ActionSheet d) {
        // The slot goes through unchanged, whereas the choice listener adds one for its skip
        // button.
        owner.recordAlert(prefs, slot);
    }
}
