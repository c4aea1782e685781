/*
 * Passes the platform dialog's cancel event to the builder's CancelCallback. The callback receives
 * the AlertBuilder instead of the DialogInterface. Nothing runs when no callback is set.
 */
package lib.ui.widget;

import android.content.DialogInterface;

class AlertCancelForwarder implements DialogInterface.OnCancelListener
{
    /** 外部のインスタンス。 */
    final AlertBuilder builder;
    
    /**
     * インスタンスを生成する。
     *
     * @param builder 外部のAlertBuilderオブジェクトを指定する。
     */
    AlertCancelForwarder(AlertBuilder builder)
    {
        this.builder = builder;
    }

    /**
     * ダイアログがキャンセルされるときに呼び出される。
     *
     * @param dialog ダイアログを指定する。
     */
    public void onCancel(DialogInterface dialog)
    {
        // 外部のリスナーを呼び出す。
        if (this.builder.cancelListener != null) {
            this.builder.cancelListener.onCancel(this.builder);
        }
    }
}
