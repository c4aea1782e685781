/*
 * Click listener for the first option. It shares its three buttons and the selection array with
 * two sibling listeners, so all three must be built from the same objects.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

class SmoothNoneOptionListener implements OnClickListener {
    private final Button firstButton;
    private final Button secondButton;
    private final Button thirdButton;
    private final int[] selection;

    final HomeTab owner;

    SmoothNoneOptionListener(HomeTab homeTab, Button button1, Button button2, Button button3, int[] selectedOption) {
        owner = homeTab;
        firstButton = button1;
        secondButton = button2;
        thirdButton = button3;
        // Only the array reference is stored, so HomeTab can read the index written here after the
        // click.
        selection = selectedOption;
    }

    /**
     * Selects only the first of the three buttons and stores 0 in the one-element array that holds
     * the chosen option index.
     */
    @Override
    public void onClick(View v) {
        firstButton.setSelected(true);
        secondButton.setSelected(false);
        thirdButton.setSelected(false);
        selection[0] = 0;
    }
}
