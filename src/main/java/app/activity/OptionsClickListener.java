package app.activity;

import android.view.View;

/**
 * Opens the reorder sheet for the selected overlay.
 */
class OptionsClickListener implements View.OnClickListener {
    final ObjectTab tab;

    OptionsClickListener(ObjectTab tab) {
        this.tab = tab;
    }

    public void onClick(View view) {
        this.tab.showOptionsDialog();
    }
}
