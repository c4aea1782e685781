/*
 * Runnable bound to one ObjectTab at construction; each run makes a single applyChanges call.
 */
package app.activity;

/**
 * Apply action of the title bar: calls applyChanges on the tab.
 */
class ObjectMenuRunnable implements Runnable {
    final ObjectTab tab;

    ObjectMenuRunnable(ObjectTab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        this.tab.applyChanges();
    }
}
