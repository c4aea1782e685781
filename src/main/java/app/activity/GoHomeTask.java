/*
 * Title-bar home action; it sends the owning tab to its Home page.
 */
package app.activity;

class GoHomeTask implements Runnable {
    final ObjectTab tab;

    GoHomeTask(ObjectTab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        this.tab.navigate("Home");
    }
}
