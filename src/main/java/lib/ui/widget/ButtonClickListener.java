package lib.ui.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Binds one button index to a DialogInterface listener. A click calls the listener with the owning
 * dialog and that index, for example 0 for the first button.
 */
class ButtonClickListener implements View.OnClickListener
{
    /** 外部のインスタンス。 */
    final AlertDialog dialog;
    /** ボタンイベントのリスナー。 */
    private final DialogInterface.OnClickListener clickListener;
    /** ボタンのインデックス。 */
    private final int index;
    
    /**
     * インスタンスを生成する。
     *
     * @param dialog 関連付けるダイアログ。
     * @param listener クリックイベントを転送するリスナー。
     * @param index ボタンのインデックス。
     */
    ButtonClickListener(AlertDialog dialog, DialogInterface.OnClickListener listener, int index)
    {
        this.dialog = dialog;
        this.clickListener = listener;
        this.index = index;
    }
    
    /**
     * ボタンがクリックされたときに呼び出される。
     * 外部のリスナーにこのイベントを転送する。
     *
     * @param v View object that was clicked.
     */
    public void onClick(View v)
    {
        // clickListener is not checked for null here.
        this.clickListener.onClick(dialog, this.index);
    }
}
