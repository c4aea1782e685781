package lib.ui.widget;

/**
 * Ignores the passed dialog and the clicked position, and always closes the ActionSheet stored at
 * construction.
 */
class DialogDismissForwarder implements ItemClickListener
{
    /** 外部のインスタンス。 */
    final ActionSheet dialog;
    
    /**
     * インスタンスを生成する。
     *
     * @param dialog 関連付けるダイアログオブジェクトを指定する。
     */
    DialogDismissForwarder(ActionSheet dialog)
    {
        this.dialog = dialog;
    }

    /**
     * 項目がクリックされるときに呼び出される。
     * このメソッドは、常にダイアログのdismissDialog()メソッドを呼び出す。
     *
     * @param dialog クリックされたダイアログを指定する。
     * @param position クリックされた項目のインデックスを指定する。
     */
    @Override
    public void onItemClick(ActionSheet dialog, int position)
    {
        this.dialog.dismissDialog();
    }
}
