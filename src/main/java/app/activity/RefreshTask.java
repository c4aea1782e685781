package app.activity;

/**
 * Apply action of the title bar: calls applyChanges on the tab.
 */
class RefreshTask implements Runnable {
    final ObjectTab tab;

    RefreshTask(ObjectTab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        this.tab.applyChanges();
    }
}
