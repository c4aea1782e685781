package lib.ui.widget;

/**
 * Routes a button click on an AlertBuilder to the stored ActionSheet's button listener.
 */
class ButtonClickForwarder implements ButtonClickCallback
{
    /** 外部のインスタンス。 */
    final ActionSheet dialog;
    
    /**
     * インスタンスを生成する。
     *
     * @param dialog 関連付けるActionSheetオブジェクトを指定する。
     */
    ButtonClickForwarder(ActionSheet dialog)
    {
        this.dialog = dialog;
    }

    /**
     * ボタンがクリックされたときに呼び出される。
     * このメソッドは、ボタンイベントのリスナーがbuttonListenerフィールドにセットされている
     * なら、そのonItemClick()メソッドを呼び出す。
     *
     * @param dialog クリックされたダイアログを指定する。
     * @param which クリックされたボタンのコードを指定する。
     */
    @Override
    public void onButtonClick(AlertBuilder dialog, int which)
    {
        if (this.dialog.buttonListener != null) {
            // The button code is passed on as the item position. Nothing is called when no button
            // listener is set.
            this.dialog.buttonListener.onItemClick(this.dialog, which);
        }
    }
}
