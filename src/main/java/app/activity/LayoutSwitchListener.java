/*
 * Swaps between two layouts when a tab is chosen: tab 0 shows the first and hides the second, and
 * every other index shows the second instead.
 */
package app.activity;

import android.view.View;
import android.widget.LinearLayout;
import lib.ui.widget.OnTabSelectedListener;

class LayoutSwitchListener implements OnTabSelectedListener {
    private final LinearLayout firstLayout;
    private final LinearLayout secondLayout;

    final HomeTab owner;

    LayoutSwitchListener(HomeTab owner, LinearLayout firstLayout, LinearLayout secondLayout) {
        this.owner = owner;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void onTabSelected(int index, String title) {
        if (index == 0) {
            firstLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the hidden layout still takes up its space.
            secondLayout.setVisibility(View.INVISIBLE);
        } else {
            firstLayout.setVisibility(View.INVISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
        }
    }
}
