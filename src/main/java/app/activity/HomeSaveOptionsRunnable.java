/*
 * Runnable created by a HomeTab; each run calls owner.showSaveDialog, and it keeps no state
 * besides the tab.
 */
package app.activity;

class HomeSaveOptionsRunnable implements Runnable {
    final HomeTab owner;

    HomeSaveOptionsRunnable(HomeTab homeTab) {
        owner = homeTab;
    }


    /**
     * Opens the owner's adjust dialog each time it runs.
     */
    @Override
    public void run() {
        owner.showSaveDialog();
    }
}
