/*
 * Runnable that passes one clicked position to the ActionSheet's item listener, if one is set when
 * it runs.
 */
package lib.ui.widget;

class ActionSheetItemClickTask
        implements Runnable {
    final ActionSheetItemClickHandler handler;
    private final int position;

    ActionSheetItemClickTask(ActionSheetItemClickHandler handler,
                                                     int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when the row was clicked.
        if (this.handler.actionSheet.itemListener != null)
            this.handler.actionSheet.itemListener.onItemSelected(
                    this.handler.actionSheet, position);
    }
}
