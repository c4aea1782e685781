/*
 * Passes a button click from AlertDialog to the builder's ButtonClickCallback, together with the
 * builder itself.
 */
package lib.ui.widget;

import android.content.DialogInterface;

class AlertClickForwarder implements DialogInterface.OnClickListener
{
    /** 外部のインスタンス。 */
    final AlertBuilder builder;
    
    /**
     * インスタンスを生成する。
     *
     * @param builder 関連付けるAlertBuilderオブジェクトを指定する。
     */
    AlertClickForwarder(AlertBuilder builder)
    {
        this.builder = builder;
    }

    /**
     * ボタンがクリックされたときに呼び出される。
     *
     * @param dialog イベントが発生したダイアログを指定する。
     * @param which クリックされたボタンのインデックスを指定する。
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // 外部のリスナーを呼び出す。
        if (this.builder.buttonListener != null) {
            // The which value is the zero-based index of the button, as assigned when AlertDialog
            // created its buttons.
            this.builder.buttonListener.onButtonClick(this.builder, which);
        }
    }
}
