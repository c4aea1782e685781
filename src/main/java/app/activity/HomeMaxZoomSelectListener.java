/*
 * Action sheet selection handler for SettingsActivity's maximum zoom option. It closes the sheet,
 * saves the derived zoom to owner.settings, then redraws the settings views.
 */
package app.activity;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemSelectListener;

class HomeMaxZoomSelectListener implements ItemSelectListener {

    final SettingsActivity owner;
    HomeMaxZoomSelectListener(SettingsActivity owner) {
        this.owner = owner;
    }

    /**
     * The selected index is stored as max zoom 100 + 100 × index; for example, index 2 stores 300.
     */
    @Override
    public void onItemSelected(ActionSheet dialog, int index) {
        dialog.dismissDialog();
        // Index 0 stores 100, and each further index adds 100.
        owner.settings.setHomeMaxZoom(100 + 100 * index);
        owner.updateViews();
    }

}
