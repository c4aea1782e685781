/*
 * Click listener on the HomeTab that opens its menuSelection options, passing a fresh
 * MenuOrderApplyCallback that links back to this listener.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class MenuOrderClickListener implements OnClickListener {
    final HomeTab owner;

    MenuOrderClickListener(HomeTab homeTab) {
        owner = homeTab;
    }


    /**
     * Shows the page state; its onApply refreshes the buttons and saves the order.
     */
    @Override
    public void onClick(View view) {
        owner.menuSelection.showOptions(new MenuOrderApplyCallback(this));
    }
}
