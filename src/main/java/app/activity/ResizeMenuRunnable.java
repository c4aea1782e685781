/*
 * Runnable that calls applyChanges on the ResizePanel it was given, every time it runs.
 */
package app.activity;

class ResizeMenuRunnable implements Runnable {

    /**
     * 父对象
     */
    final ResizePanel panel;

    /**
     * 构造方法
     *
     * @param panel 父对象
     */
    ResizeMenuRunnable(ResizePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.applyChanges();
    }
}
