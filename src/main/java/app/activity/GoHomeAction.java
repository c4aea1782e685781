/*
 * Title-bar action for the rotation panel that navigates to the "Home" page.
 */
package app.activity;

class GoHomeAction implements Runnable {

    final RotationPanel owner;
    
    GoHomeAction(RotationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.navigate("Home");
    }
}
