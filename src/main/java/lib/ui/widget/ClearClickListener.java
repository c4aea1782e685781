/*
 * Empties the search bar's text field when the clear control is clicked.
 */
package lib.ui.widget;

import android.view.View;

class ClearClickListener implements View.OnClickListener
{
    /** 外部のインスタンス。 */
    final LSearchBar searchBar;
    
    /**
     * インスタンスを生成する。
     *
     * @param searchBar インスタンスを指定する。
     */
    ClearClickListener(LSearchBar searchBar)
    {
        this.searchBar = searchBar;
    }
    
    /**
     * クリックされたときに呼び出される。
     * このメソッドは、検索ボックスに入力された文字列を消去する。
     *
     * @param v クリックされたビューを指定する。
     */
    public void onClick(View v)
    {
        this.searchBar.editText.setText("");
    }
}
