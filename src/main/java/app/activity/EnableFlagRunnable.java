package app.activity;

class EnableFlagRunnable implements Runnable {
    final HomeTab owner;

    EnableFlagRunnable(HomeTab homeTab) {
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
