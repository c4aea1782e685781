/*
 * One of three click listeners that share the same three buttons and a one-element int array with
 * HomeTab. A choice made here reaches HomeTab only through selection[0].
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

class SmoothGaussianOptionListener implements OnClickListener {
    private final Button firstButton;
    private final Button secondButton;
    private final Button thirdButton;
    private final int[] selection;

    final HomeTab owner;

    SmoothGaussianOptionListener(HomeTab homeTab, Button button1, Button button2, Button button3, int[] selectedOption) {
        owner = homeTab;
        firstButton = button1;
        secondButton = button2;
        thirdButton = button3;
        selection = selectedOption;
    }

    /**
     * Selects only the second button and stores 1. The EXIF dialog is shown first, so it opens
     * while selection[0] still holds the previous index.
     */
    @Override
    public void onClick(View v) {
        firstButton.setSelected(false);
        secondButton.setSelected(true);
        thirdButton.setSelected(false);
        // Moving this call below the store would let the dialog see 1 instead of the previous
        // index.
        owner.showExifDialog();
        selection[0] = 1;
    }
}
