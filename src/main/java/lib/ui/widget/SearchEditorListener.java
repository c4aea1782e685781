/*
 * Handles editor actions on the search field. A search action with a non-empty query hides the
 * keyboard and queues the query on the search bar's handler. Every other case posts a
 * FocusRequester.
 */
package lib.ui.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener
{
    /** イベントの受け手。 */
    final LSearchBar searchBar;
    
    /**
     * インスタンスを生成する。
     *
     * @param searchBar 設定先の検索バー。
     */
    SearchEditorListener(LSearchBar searchBar)
    {
        this.searchBar = searchBar;
    }
    
    /**
     * 編集イベント発生時に呼び出される。
     *
     * @param view 呼び出し元のテキストビューを指定する。
     * @param actionId アクションの方法を指定する。
     * @param event 関連付けるキーイベント。nullの場合もある。
     */
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Only the search action id can start a search. Other actions, and a search action with an
        // empty query, fall through to the focus request.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 検索イベントを処理する。
            String query = this.searchBar.getQuery();
            if (query.length() > 0) {
                this.searchBar.hideKeyboard();
                this.searchBar.handler.sendMessage(this.searchBar.handler.obtainMessage(0, query));
                // The listener returns false even after sending a search, so the editor's default
                // handling still runs.
                return false;
            }
        }
        
        // デフォルトの処理を行う。
        this.searchBar.editText.post(new FocusRequester(this));
        return false;
    }
}
