/*
 * Thread that runs one task for a ProgressBuilder and then closes its progress dialog. The dialog
 * is closed after the task whether the task returns normally or throws an Exception.
 */
package lib.ui.widget;

/**
 * タスクをバックグランド・スレッドで実行するためのスレッド。
 */
class TaskThread extends Thread
{
    /** 外部のインスタンス。 */
    final ProgressBuilder builder;
    /** 実行するタスク。 */
    private final Runnable task;
    
    /**
     * インスタンスを生成する。
     *
     * @param builder 外部のProgressBuilderオブジェクトを指定する。
     */
    TaskThread(ProgressBuilder builder, Runnable task)
    {
        super();
        this.builder = builder;
        this.task = task;
    }
    
    /**
     * スレッドの処理を実装する。
     */
    @Override
    public void run()
    {
        // タスクを実行する。
        try {
            // An Exception from the task is printed and absorbed, so the thread always reaches
            // dismissProgress(). An Error is not caught, and it skips the dismissal.
            this.task.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // ダイアログを閉じる。
        this.builder.dismissProgress();
    }
}
