/*
 * Runnable posted by SearchEditorListener so that focus returns to the search field after the
 * current editor action has been handled.
 */
package lib.ui.widget;

class FocusRequester implements Runnable
{
    /** 関連付けるインスタンス。 */
    final SearchEditorListener listener;
    
    /**
     * インスタンスを生成する。
     *
     * @param listener インスタンスを指定する。
     */
    FocusRequester(SearchEditorListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 検索ボックスにフォーカスを要求する。
     */
    @Override
    public void run()
    {
        this.listener.searchBar.editText.requestFocus();
    }
}
