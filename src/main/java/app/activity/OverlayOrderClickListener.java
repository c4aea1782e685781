/*
 * Click handler that forwards to the ObjectTab's showOrderDialog; which view was clicked makes no
 * difference.
 */
package app.activity;

import android.view.View;

/**
 * Opens the reorder sheet for the selected overlay.
 */
class OverlayOrderClickListener implements View.OnClickListener {
    final ObjectTab tab;

    OverlayOrderClickListener(ObjectTab tab) {
        this.tab = tab;
    }

    public void onClick(View view) {
        this.tab.showOrderDialog();
    }
}
