/*
 * Opens the sliding drawer on a click, first raising it to the front while it is flinging.
 */
package lib.ui.widget;

import android.view.View;

/**
 * ドロワーを開くためのクリックイベントのリスナー。
 */
class DrawerClickListener implements View.OnClickListener
{
    /** 外部のインスタンス。 */
    final LSlidingDrawer drawer;
    
    /**
     * インスタンスを生成する。
     *
     * @param drawer ドロワーを指定する。
     */
    DrawerClickListener(LSlidingDrawer drawer)
    {
        this.drawer = drawer;
    }
    
    /**
     * クリックイベントを実行する。
     *
     * @param v イベントが通知されるビュー
     */
    public void onClick(View v)
    {
        // ドロワーを前面に移動する。
        if (this.drawer.flinging) {
            // The drawer is raised in front of its siblings only while the flinging flag is set.
            this.drawer.bringToFront();
        }
        
        // ドロワーを開く。
        if (this.drawer.open()) {
            // 開くイベントを通知する。
            this.drawer.notifyOpened();
            // The open notification and the posted animator both depend on open() returning true.
            // Otherwise the click has no further effect.
            this.drawer.post(this.drawer.animator);
        }
    }
}
