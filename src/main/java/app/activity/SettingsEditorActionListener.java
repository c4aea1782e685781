/*
 * Editor-action listener for the settings screen that always returns false, so the action is
 * reported as not handled and the default keyboard action behaviour goes ahead.
 */
package app.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class SettingsEditorActionListener implements TextView.OnEditorActionListener {

    final SettingsActivity owner;
    SettingsEditorActionListener(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

}
