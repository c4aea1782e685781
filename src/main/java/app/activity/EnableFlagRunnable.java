package app.activity;

class EnableFlagRunnable implements Runnable {
    final HomeTab owner;

    EnableFlagRunnable(HomeTab homeTab) {
        owner = homeTab;
    }


    /**
     * Only ever turns the owner's enabled flag on, never off.
     */
    @Override
    public void run() {
        owner.setEnabledFlag(true);
    }
}
