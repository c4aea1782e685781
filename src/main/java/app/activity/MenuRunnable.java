package app.activity;

/**
 * ColorPanel's right title-bar action; it applies the edit through applyChanges.
 */
class MenuRunnable implements Runnable {
    final ColorPanel owner;

    MenuRunnable(ColorPanel p) {
        this.owner = p;
    }

    @Override
    public void run() {
        owner.applyChanges();
    }
}
