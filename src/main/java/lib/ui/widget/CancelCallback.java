package lib.ui.widget;

/**
 * AlertBuilderのキャンセルイベントのリスナー。
 * キャンセルイベントにより、ダイアログウィンドウを閉じようとするときに呼び出される。
 */
public interface CancelCallback
{
    /**
     * AlertBuilderダイアログがキャンセルされるときに呼び出される。
     *
     * @param dialog イベントが発生したダイアログを指定する。
     */
    void onCancel(AlertBuilder dialog);
}
