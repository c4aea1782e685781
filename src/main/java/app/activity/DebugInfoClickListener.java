/*
 * Click handler a HomeTab attaches to a view; every click forwards to owner.showStatusDialog, and
 * the listener keeps no state of its own.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class DebugInfoClickListener implements OnClickListener {
    final HomeTab owner;

    DebugInfoClickListener(HomeTab homeTab) {
        owner = homeTab;
    }


    /**
     * Any click on this view opens the owner's status dialog.
     */
    @Override
    public void onClick(View view) {
        owner.showStatusDialog();
    }
}
