/*
 * Click listener for the fit-to-bounds checkbox of an ObjectTab, bound to the working ImageSticker
 * passed at construction.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

import lib.overlay.ImageSticker;

/**
 * Sets the working sticker's fit-to-bounds flag from the checkbox after each click. The original
 * sticker changes only on apply.
 */
class FitToBoundsCheckListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private final ImageSticker item;
    final ObjectTab tab;

    FitToBoundsCheckListener(ObjectTab tab, CheckBox checkBox, ImageSticker item) {
        this.tab = tab;
        this.checkBox = checkBox;
        this.item = item;
    }

    public void onClick(View view) {
        // A CheckBox toggles itself before its click listener runs, so this reads the new state
        // and the flag always follows what the box shows.
        if (this.checkBox.isChecked()) {
            this.item.setFitToBounds(true);
        } else {
            this.item.setFitToBounds(false);
        }
    }
}
