package app.activity;

import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;

class DialogDismissListener2 implements ItemClickListener {

    final SettingsActivity owner;
    DialogDismissListener2(SettingsActivity owner) {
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
