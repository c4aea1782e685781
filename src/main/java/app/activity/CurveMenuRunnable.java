package app.activity;

/**
 * CurvePanel's right title-bar action; it applies the edit through applyChanges.
 */
class CurveMenuRunnable implements Runnable {
    final CurvePanel owner;

    CurveMenuRunnable(CurvePanel p) {
        this.owner = p;
    }

    @Override
    public void run() {
        owner.applyChanges();
    }
}
