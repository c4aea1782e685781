/*
 * Swaps the search bar container's background between a selected and a normal drawable as the
 * editor gains or loses focus.
 */
package lib.ui.widget;

import android.view.View;
import android.widget.LinearLayout;

class FocusBackgroundListener implements View.OnFocusChangeListener
{
    /** 外部のインスタンス。 */
    final LSearchBar searchBar;
    /** 背景のコンテナ。 */
    private final LinearLayout container;
    
    /**
     * インスタンスを生成する。
     *
     * @param container 設定先のコンテナ。
     */
    FocusBackgroundListener(LSearchBar searchBar, LinearLayout container)
    {
        this.searchBar = searchBar;
        this.container = container;
    }
    
    /**
     * フォーカスの変更時に呼び出される。
     *
     * @param v 情報が変化するビュー。
     * @param hasFocus 新しいフォーカス状態。
     */
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Both branches replace the whole background resource, so the container always shows the
        // drawable for the current focus state.
        if (hasFocus) {
            this.container.setBackgroundResource(R.drawable.n_search_bar_container_selected);
        }
        else {
            this.container.setBackgroundResource(R.drawable.n_search_bar_container);
        }
    }
}
