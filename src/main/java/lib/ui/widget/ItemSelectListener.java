package lib.ui.widget;

/**
 * ActionSheetウィンドウの項目選択イベントのリスナー。
 */
public interface ItemSelectListener
{
    /**
     * 項目が選択されたときに呼び出される。
     *
     * @param dialog イベントが発生したダイアログを指定する。
     * @param position 選択された項目のインデックスを指定する。
     */
    void onItemSelected(ActionSheet dialog, int position);
}
