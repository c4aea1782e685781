/*
 * Handles the confirmation dialog for saving over the original: it always dismisses the dialog and
 * starts the background save only when item 0 (Yes) is chosen.
 */
package app.activity;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

class OriginalSaveDialogListener implements ItemClickListener {

    final OriginalSaveAction owner;
    OriginalSaveDialogListener(OriginalSaveAction owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ActionSheet dialog, int index) {
        dialog.dismissDialog();
        if (index == 0) {
            owner.saveInBackground();
        }
    }

}
