/*
 * Handles the platform cancel event of a cancelable progress dialog. It closes the dialog and then
 * calls the builder's ProgressCancelCallback.
 */
package lib.ui.widget;

import android.content.DialogInterface;

class ProgressCancelForwarder implements DialogInterface.OnCancelListener
{
    /** 外部のインスタンス。 */
    final ProgressBuilder builder;
    
    /**
     * インスタンスを生成する。
     *
     * @param builder 関連付けるProgressBuilderオブジェクトを指定する。
     */
    ProgressCancelForwarder(ProgressBuilder builder)
    {
        this.builder = builder;
    }

    /**
     * ダイアログがキャンセルされるときに呼び出される。
     *
     * @param dialog イベントが発生したダイアログを指定する。
     */
    public void onCancel(DialogInterface dialog)
    {
        // The dialog is dismissed first, so it closes even when the callback below throws or is
        // missing.
        this.builder.dismissProgress();
        if (this.builder.cancelCallback == null) {
            return;
        }
        
        // 外部のリスナーを呼び出す。
        try {
            this.builder.cancelCallback.onCancel(this.builder);
        } catch (Exception ex) {}
    }
}
