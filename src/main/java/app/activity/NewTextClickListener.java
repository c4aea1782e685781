/*
 * Click handler bound to an ObjectTab. It passes null to showTextDialog and ignores which view was
 * clicked.
 */
package app.activity;

import android.view.View;

/**
 * Opens the text dialog for a new text item.
 */
class NewTextClickListener implements View.OnClickListener {
    final ObjectTab tab;

    NewTextClickListener(ObjectTab tab) {
        this.tab = tab;
    }

    public void onClick(View view) {
        this.tab.showTextDialog(null);
    }
}
