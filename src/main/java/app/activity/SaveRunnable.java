package app.activity;

/**
 * Calls saveImage on whichever thread runs it. It is the task the confirm controller runs.
 */
class SaveRunnable implements Runnable {
    final ImageSaver saver;

    SaveRunnable(ImageSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        this.saver.saveImage();
    }
}
