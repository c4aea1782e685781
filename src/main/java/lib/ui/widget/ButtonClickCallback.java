package lib.ui.widget;

/**
 * ボタンのクリックイベントのリスナー。
 */
public interface ButtonClickCallback
{
    /**
     * ボタンがクリックされたときに呼び出される。
     *
     * @param dialog クリックされたボタンのダイアログを指定する。
     * @param whichButton クリックされたボタンの識別子を指定する。
     */
    void onButtonClick(AlertBuilder dialog, int whichButton);
}
