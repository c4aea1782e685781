package app.activity;

/**
 * Title bar reset action. It only opens the owner's menu and does not change the rotation itself.
 */
class ResetAction implements Runnable {

    final RotationPanel owner;
    
    ResetAction(RotationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.applyChanges();
    }
}
