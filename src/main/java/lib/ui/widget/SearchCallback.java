package lib.ui.widget;

/**
 * The search button and the search action send only non-empty queries.
 */
public interface SearchCallback
{
    /**
     * ユーザーがEnterキーを押すか「検索」ボタンをクリックしたときに発生する。
     *
     * @param query 検索テキストを指定する。
     */
    void onSearch(String query);
}
