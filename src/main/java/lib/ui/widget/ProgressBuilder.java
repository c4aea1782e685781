/*
 * Shows a modal progress dialog and, through runTask(), runs a task on a background thread while
 * the dialog is visible. Each show() builds a new ProgressDialog that dismissProgress() later
 * closes and releases. Dismissal reaches the caller through ProgressDismissForwarder, which also
 * tells the overlay manager. Cancellation takes one of two paths. cancel() runs the cancel
 * callback and then dismisses. ProgressCancelForwarder handles a platform cancel and is registered
 * only when cancelable is true. dismiss() from Overlay goes through cancel().
 */
package lib.ui.widget;

import android.content.Context;

/**
 * モーダルの進捗あり、または進捗なしのダイアログを表示する機能を提供する。
 */
public class ProgressBuilder implements Overlay
{
    /** コンテキスト。 */
    protected Context context;
    /** キャンセル可能なダイアログにするかどうか。 */
    private boolean cancelable = false;
    /** タイトル文字列。 */
    private CharSequence title;
    /** メッセージ。 */
    private CharSequence message;
    /** ダイアログに関連付けるオーバーレイマネージャー。NULLなら関連付けない。 */
    OverlayManager overlayManager;
    /** ダイアログがキャンセルされたときに呼び出されるコールバック。 */
    ProgressCancelCallback cancelCallback;
    /** ダイアログが閉じられたときに呼び出されるコールバック。 */
    ProgressDismissCallback dismissCallback;
    /** Androidのダイアログ。 */
    private ProgressDialog progressDialog;

    /**
     * ProgressBuilderオブジェクトを生成する。
     *
     * @param context コンテキスト
     */
    public ProgressBuilder(Context context)
    {
        this.context = context;
    }

    /**
     * このダイアログを表示する。
     */
    public void show()
    {
        // ダイアログを生成する。
        progressDialog = new ProgressDialog(this.context);
        // A new dialog is built on every call and replaces any reference kept from before.
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        if (cancelable) {
            // Without this listener, a platform cancel never reaches cancelCallback. The dismiss
            // forwarder still runs.
            progressDialog.setOnCancelListener(new ProgressCancelForwarder(this));
        }
        
        // クローズイベントのハンドラを設定する。
        progressDialog.setOnDismissListener(new ProgressDismissForwarder(this));
        
        // ダイアログを表示する。
        progressDialog.show();
    }
    
    /**
     * タイトルと本文を設定する。
     *
     * @param title タイトルを指定する。
     * @param message 本文を指定する。
     */
    public void setTitleAndMessage(CharSequence title, CharSequence message)
    {
        // タイトルとメッセージを設定する。
        this.title = title;
        this.message = message;
    }

    /**
     * 指定した処理を実行する。
     *
     * @param task 実行するタスクを指定する。
     */
    public void runTask(Runnable task)
    {
        // タスクがNULLなら何もしない。
        if (task == null) {
            // A null task returns at once, and no dialog is shown.
            return;
        }
        
        // ダイアログを表示して、タスクを開始する。
        show();
        // The dialog is shown before the thread starts, and TaskThread closes it through
        // dismissProgress() when the task ends.
        new TaskThread(this, task).start();
    }
    
    /**
     * ダイアログの閉じる関数を設定する。
     */
    @Override
    public void setOverlayManager(OverlayManager manager)
    {
        overlayManager = manager;
    }

    /**
     * ダイアログが閉じられるときに呼び出されるイベントを設定する。
     */
    public void setDismissCallback(ProgressDismissCallback callback)
    {
        dismissCallback = callback;
    }
    
    /**
     * 連鎖的にダイアログをキャンセルする。
     */
    public void cancel()
    {
        if (cancelCallback != null) {
            // An exception from the callback is dropped, so dismissProgress() below always runs.
            try {
                cancelCallback.onCancel(this);
            } catch (Exception ex) {}
        }
        dismissProgress();
    }
    
    /**
     * ダイアログを閉じる。
     */
    public void dismissProgress()
    {
        if (progressDialog != null) {
            // The reference is cleared even when the dialog is not showing, so later calls do
            // nothing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
    
    /**
     * 常にcancel()メソッドを呼び出す。
     */
    @Override
    public void dismiss()
    {
        // Closing through Overlay fires the cancel callback before the dialog is dismissed.
        cancel();
    }
}
