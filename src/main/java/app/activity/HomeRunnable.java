/*
 * Left title-bar action of ColorPanel: it returns to the Home page.
 */
package app.activity;

class HomeRunnable implements Runnable {
    final ColorPanel owner;

    HomeRunnable(ColorPanel p) {
        this.owner = p;
    }

    @Override
    public void run() {
        owner.navigate("Home");
    }
}
