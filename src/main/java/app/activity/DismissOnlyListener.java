/*
 * Button callback for an alert whose every button only closes it; the pressed index is not
 * consulted.
 */
package app.activity;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class DismissOnlyListener implements ButtonClickCallback {
    final HomeTab owner;

    DismissOnlyListener(HomeTab homeTab) {
        owner = homeTab;
    }

    @Override
    public void onButtonClick(AlertBuilder alertBuilder, int which) {
        alertBuilder.dismissDialog();
    }
}
