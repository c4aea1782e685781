package app.activity;

/**
 * CurvePanel's right title-bar action; it applies the edit through applyChanges.
 */
class CurveApplyRunnable implements Runnable {
    final CurvePanel owner;

    CurveApplyRunnable(CurvePanel p) {
        this.owner = p;
    }

    @Override
    public void run() {
        owner.applyChanges();
    }
}
