package lib.ui.widget;

/**
 * ダイアログが閉じられるときに発生するイベントのリスナー。
 */
public interface DismissCallback
{
    /**
     * ダイアログが閉じられるときに呼び出される。
     *
     * @param dialog イベントが発生したダイアログを指定する。
     */
    void onDismiss(AlertBuilder dialog);
}
