/*
 * Left title-bar action of CurvePanel: it returns to the Home page.
 */
package app.activity;

class CurveHomeRunnable implements Runnable {
    final CurvePanel owner;

    CurveHomeRunnable(CurvePanel p) {
        this.owner = p;
    }

    @Override
    public void run() {
        owner.navigate("Home");
    }
}
