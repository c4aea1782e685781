/*
 * One of three option listeners that share the same buttons and a one-element array with HomeTab.
 * Writing selection[0] is the only way the choice leaves this class.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

class SmoothNlmOptionListener implements OnClickListener {
    private final Button firstButton;
    private final Button secondButton;
    private final Button thirdButton;
    private final int[] selection;

    final HomeTab owner;

    SmoothNlmOptionListener(HomeTab homeTab, Button button1, Button button2, Button button3, int[] selectedOption) {
        owner = homeTab;
        firstButton = button1;
        secondButton = button2;
        thirdButton = button3;
        selection = selectedOption;
    }

    /**
     * Selects only the third button and stores 2; unlike the second option, no dialog opens.
     */
    @Override
    public void onClick(View v) {
        // Setting all three states explicitly leaves exactly one button selected, whatever was
        // selected before.
        firstButton.setSelected(false);
        secondButton.setSelected(false);
        thirdButton.setSelected(true);
        selection[0] = 2;
    }
}
