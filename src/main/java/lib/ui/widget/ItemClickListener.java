package lib.ui.widget;

/**
 * ActionSheetウィンドウの項目選択イベントのリスナー。
 */
public interface ItemClickListener
{
    /**
     * 項目がクリックされるときに呼び出される。
     *
     * @param dialog イベントが発生したダイアログを指定する。
     * @param position クリックされた項目のインデックスを指定する。
     */
    void onItemClick(ActionSheet dialog, int position);
}
