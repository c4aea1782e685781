package lib.ui.widget;

/**
 * プログレスダイアログが閉じられるときに発生するイベントのリスナー。
 */
public interface ProgressDismissCallback
{
    /**
     * ダイアログが閉じられるときに呼び出される。
     *
     * @param dialog イベントが発生したダイアログを指定する。
     */
    void onDismiss(ProgressBuilder dialog);
}
