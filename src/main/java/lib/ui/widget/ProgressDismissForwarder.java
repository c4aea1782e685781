/*
 * Handles the platform dismiss event for a progress dialog. It first calls the builder's
 * ProgressDismissCallback, then asks the builder's overlay manager, if one is set, to hide the
 * builder.
 */
package lib.ui.widget;

import android.content.DialogInterface;

class ProgressDismissForwarder implements DialogInterface.OnDismissListener
{
    /** 外部のインスタンス。 */
    final ProgressBuilder builder;
    
    /**
     * インスタンスを生成する。
     *
     * @param builder 外部のProgressBuilderオブジェクトを指定する。
     */
    ProgressDismissForwarder(ProgressBuilder builder)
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
        if (this.builder.dismissCallback != null) {
            // Any exception from the callback is dropped, so the overlay manager below is still
            // notified.
            try {
                this.builder.dismissCallback.onDismiss(this.builder);
            } catch (Exception ex) {}
        }
        
        // ダイアログを閉じる。
        if (this.builder.overlayManager != null) {
            this.builder.overlayManager.hideOverlay(this.builder);
        }
    }
}
