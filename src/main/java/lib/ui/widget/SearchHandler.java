/*
 * Receives the search messages queued by the search bar's click and editor listeners and passes
 * the query in each message to the bar's SearchCallback.
 */
package lib.ui.widget;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler
{
    /** 外部のインスタンス。 */
    final LSearchBar searchBar;
    
    /**
     * インスタンスを生成する。
     *
     * @param searchBar インスタンスを指定する。
     */
    SearchHandler(LSearchBar searchBar)
    {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // so searches are delivered on that thread.
        super();
        this.searchBar = searchBar;
    }
    
    /**
     * メッセージを受け取ったときに呼び出される。
     *
     * @param msg 受け取ったメッセージ。
     */
    @Override
    public void handleMessage(Message msg)
    {
        // 検索コールバックを呼び出す。
        if (this.searchBar.listener != null) {
            // The message's obj must hold a String. A null listener drops the query.
            this.searchBar.listener.onSearch((String)msg.obj);
        }
    }
}
