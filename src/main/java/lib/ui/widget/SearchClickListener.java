/*
 * Starts a search when the search button is clicked. The query goes through the search bar's
 * handler, never straight to the callback.
 */
package lib.ui.widget;

import android.view.View;

class SearchClickListener implements View.OnClickListener
{
    /** 外部のインスタンス。 */
    final LSearchBar searchBar;

    /**
     * インスタンスを生成する。
     *
     * @param searchBar インスタンスを指定する。
     */
    SearchClickListener(LSearchBar searchBar)
    {
        this.searchBar = searchBar;
    }
    
    /**
     * クリックされたときに呼び出される。
     * このメソッドは、検索ボックス内の文字列を検索して、検索イベントを発生する。
     *
     * @param v クリックされたビューを指定する。
     */
    public void onClick(View v)
    {
        // 検索文字列を取得する。
        String query = this.searchBar.getQuery();
        
        // 空文字列の場合は検索しない。
        if (query.length() > 0) {
            // 検索を行う。
            this.searchBar.hideKeyboard();
            // A message with what = 0 and the query in obj is queued. SearchHandler later delivers
            // the query to the SearchCallback on the handler's thread. An empty query sends
            // nothing.
            this.searchBar.handler.sendMessage(this.searchBar.handler.obtainMessage(0, query));
        }
    }
}
