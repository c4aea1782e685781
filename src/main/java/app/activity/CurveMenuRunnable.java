package app.activity;

/**
 * CurvePanel's right title-bar action; it opens the page menu through showMenu.
 */
class CurveMenuRunnable implements Runnable {
    final CurvePanel owner;

    CurveMenuRunnable(CurvePanel p) {
        this.owner = p;
    }

    @Override
    public void run() {
        owner.showMenu();
    }
}
