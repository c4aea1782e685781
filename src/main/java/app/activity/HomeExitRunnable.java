/*
 * Runnable that a HomeTab hands out; each run calls owner.confirmExit with true, and it keeps no
 * state besides the tab.
 */
package app.activity;

class HomeExitRunnable implements Runnable {
    final HomeTab owner;

    HomeExitRunnable(HomeTab homeTab) {
        owner = homeTab;
    }


    /**
     * Leaves the page: finishes, or first asks when there are unsaved changes.
     */
    @Override
    public void run() {
        owner.confirmExit(true);
    }
}
