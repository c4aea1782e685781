/*
 * Select listener for the reorder sheet. The row index picks a code from modes, and that code goes
 * to PhotoView.reorderOverlay for the stored target.
 */
package app.activity;

import app.view.PhotoView;

import lib.overlay.OverlayItem;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemSelectListener;

/**
 * Applies the reorder code for the chosen row. It acts on the overlay that was selected when the
 * sheet opened, not on the current selection.
 */
class OverlayOrderChoiceListener implements ItemSelectListener {
    private final PhotoView photoView;
    private final int[] modes;
    private final OverlayItem target;
    final ObjectTab tab;

    OverlayOrderChoiceListener(ObjectTab tab, PhotoView photoView, OverlayItem target, int[] modes) {
        this.tab = tab;
        this.photoView = photoView;
        this.target = target;
        this.modes = modes;
    }

    @Override
    public void onItemSelected(ActionSheet actionSheet, int index) {
        // modes needs an entry for every row of the sheet. An index past its end throws before the
        // sheet is dismissed.
        this.photoView.reorderOverlay(this.target, this.modes[index]);
        actionSheet.dismissDialog();
    }
}
