/*
 * Runnable bound to one RotationPanel. Each run makes a single call to that panel's applyChanges
 * and does nothing more.
 */
package app.activity;

/**
 * Title bar reset action. It only opens the owner's menu and does not change the rotation itself.
 */
class RotationMenuRunnable implements Runnable {

    final RotationPanel owner;
    
    RotationMenuRunnable(RotationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.applyChanges();
    }
}
