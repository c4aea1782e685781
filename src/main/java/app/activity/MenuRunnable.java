package app.activity;

/**
 * ColorPanel's right title-bar action; it opens the page menu through showMenu.
 */
class MenuRunnable implements Runnable {
    final ColorPanel owner;

    MenuRunnable(ColorPanel p) {
        this.owner = p;
    }

    @Override
    public void run() {
        owner.showMenu();
    }
}
