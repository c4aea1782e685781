package lib.ui.widget;

/**
 * ProgressBuilderのキャンセルイベントのリスナー。
 */
public interface ProgressCancelCallback
{
    /**
     * ProgressBuilderダイアログがキャンセルされるときに呼び出される。
     *
     * @param dialog イベントが発生したダイアログを指定する。
     */
    void onCancel(ProgressBuilder dialog);
}
