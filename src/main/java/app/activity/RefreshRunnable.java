package app.activity;

class RefreshRunnable implements Runnable {
    final HomeTab owner;

    RefreshRunnable(HomeTab homeTab) {
        owner = homeTab;
    }


    /**
     * Opens the owner's adjust dialog each time it runs.
     */
    @Override
    public void run() {
        owner.showAdjustDialog();
    }
}
