/*
 * Makes the clicked button the only selected one in the tab bar. When the selection changes to one
 * of the buttons, it reports that index and its item name to the listener.
 */
package lib.ui.widget;

import android.view.View;
import android.widget.Button;

/**
 * Handles the click events when they occur on the buttons.
 */
class TabBarClickListener implements View.OnClickListener {

    final LTabBar tabBar;

    TabBarClickListener(LTabBar tabBar) {
        this.tabBar = tabBar;
    }

    public void onClick(View v) {
        int newIndex = -1;

        for (int i = 0; i < tabBar.buttons.length; i++) {
            Button button = tabBar.buttons[i];

            if (button == v) {
                button.setSelected(true);
                newIndex = i;
            } else {
                button.setSelected(false);
            }
        }

        // A click on the already selected tab changes nothing. A view not among the buttons
        // deselects all and sets the index to -1 without notifying.
        if (tabBar.selectedIndex != newIndex) {
            tabBar.selectedIndex = newIndex;

            if (tabBar.selectedIndex != -1) {
                if (tabBar.onSelectListener != null) {
                    tabBar.onSelectListener.onTabSelected(tabBar.selectedIndex,
                            tabBar.items[tabBar.selectedIndex]);
                }
            }
        }
    }
}
