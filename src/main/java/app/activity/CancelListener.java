/*
 * Close-button handler for the order sheet in ObjectTab; it dismisses the sheet whatever index is
 * clicked.
 */
package app.activity;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

class CancelListener implements ItemClickListener {
    final ObjectTab tab;

    CancelListener(ObjectTab tab) {
        this.tab = tab;
    }

    @Override
    public void onItemClick(ActionSheet actionSheet, int which) {
        actionSheet.dismissDialog();
    }
}
