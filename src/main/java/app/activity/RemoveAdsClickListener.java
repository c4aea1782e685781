/*
 * Starts the in-app purchase of the ad-removal item through the settings activity when the view is
 * clicked.
 */
package app.activity;

import android.view.View;

class RemoveAdsClickListener implements View.OnClickListener {

    final SettingsActivity owner;
    RemoveAdsClickListener(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.purchaseItem("no.advertisement");
    }

}
