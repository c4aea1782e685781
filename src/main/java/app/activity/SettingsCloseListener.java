/*
 * Closes the settings activity when its view is clicked.
 */
package app.activity;

import android.view.View;

class SettingsCloseListener implements View.OnClickListener {

    final SettingsActivity owner;
    SettingsCloseListener(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }

}
