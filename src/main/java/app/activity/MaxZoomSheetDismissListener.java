/*
 * ActionSheet item listener for the settings screen. It keeps a SettingsActivity reference but
 * does not use it, and it ignores the tapped index.
 */
package app.activity;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

class MaxZoomSheetDismissListener implements ItemClickListener {

    final SettingsActivity owner;
    MaxZoomSheetDismissListener(SettingsActivity owner) {
        this.owner = owner;
    }

    /**
     * Every item just closes the sheet and changes no setting.
     */
    @Override
    public void onItemClick(ActionSheet dialog, int index) {
        dialog.dismissDialog();
    }

}
