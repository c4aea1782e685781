/*
 * Handles the platform dismiss event for an AlertBuilder dialog. It first calls the builder's
 * DismissCallback, then asks the builder's overlay manager, if one is set, to hide the builder.
 */
package lib.ui.widget;

import android.content.DialogInterface;

class AlertDismissForwarder implements DialogInterface.OnDismissListener
{
    /** 外部のAlertBuilderオブジェクト。 */
    final AlertBuilder builder;
    
    /**
     * インスタンスを生成する。
     *
     * @param builder 外部のAlertBuilderオブジェクトを指定する。
     */
    AlertDismissForwarder(AlertBuilder builder)
    {
        this.builder = builder;
    }
    
    /**
     * ダイアログが閉じられるときに呼び出される。
     *
     * @param dialog 処理対象のダイアログを指定する。
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // 外部のイベントリスナーにイベントを通知する。
        if (this.builder.dismissListener != null) {
            // Any exception from the callback is caught and dropped, so the overlay manager below
            // is still told about the dismissal.
            try {
                this.builder.dismissListener.onDismiss(this.builder);
            } catch (Exception ex) {}
        }
        
        // ダイアログを閉じる。
        if (this.builder.overlayManager != null) {
            this.builder.overlayManager.hideOverlay(this.builder);
        }
    }
}
