/*
 * Adjusts touch events on a drawer so that its gesture detector sees positions relative to the
 * content. On a down event it picks a unit direction, but only when the content is hidden, and it
 * marks tracking. On the first event after that, it scales the direction by the content size and
 * hands the offset to the gesture listener. That event and the ones after it are then shifted by
 * the negated offset. Every event except those during animation reaches the gesture detector. An
 * up event the detector does not consume posts the drawer's animator.
 */
package lib.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

/**
 * ドロワーを開くためのタッチイベントのリスナー。
 */
class DrawerTouchListener implements OnTouchListener
{
    /** イベントの受け手。 */
    final LSlidingDrawer drawer;

    /** タッチ位置の補正がまだ適用されていない場合はTRUE。 */
    boolean tracking;
    /** タッチ位置のX軸方向の補正量。 */
    int dx;
    /** タッチ位置のY軸方向の補正量。 */
    int dy;
    
    /**
     * インスタンスを生成する。
     *
     * @param drawer 設定先のドロワー。
     */
    DrawerTouchListener(LSlidingDrawer drawer)
    {
        this.drawer = drawer;
    }
    
    /**
     * タッチイベントを実行する。
     *
     * @param v イベントが通知されるビュー
     * @param event タッチイベントを指定する。
     * @return イベントを使用する場合はtrue。
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        // While the drawer is animating, events skip the detector entirely and are not consumed.
        if (this.drawer.state == DrawerState.ANIMATING) {
            // アニメーションの場合、何もできない。
            return false;
        }
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // アクションダウンのイベントを処理する。
            if (this.drawer.flinging) {
                // ドロワーを前面に移動する。
                this.drawer.bringToFront();
            }
            // The offsets are reset, so visible content leaves them at 0 and events pass through
            // unshifted.
            this.dx = this.dy = 0;
            
            // 補正の方向を決定する。
            if (this.drawer.content.getVisibility() == View.GONE) {
                // Only one axis gets a direction. Vertical drawers use position 0 for -1 and any
                // other position for 1. Horizontal drawers use position 2 for -1 and any other
                // position for 1.
                if (this.drawer.orientation == LinearLayout.VERTICAL) {
                    // 縦向きの場合のY軸方向について。
                    this.dy = this.drawer.position == 0 ? -1 : 1;
                }
                else {
                    // 横向きの場合のX軸方向について。
                    this.dx = this.drawer.position == 2 ? -1 : 1;
                }
            }
            this.tracking = true;

            // 開くイベントを通知する。
            this.drawer.notifyOpened();
        }
        else {
            // タッチ移動やアクションアップのイベントを処理する。
            if (this.tracking) {
                // 追跡中のハンドルの操作を行う。
                this.dx = this.dx * this.drawer.contentWidth;
                // For example, a vertical drawer with position 0 and a content height of 300 gives
                // dy = -1 * 300 = -300.
                this.dy = this.dy * this.drawer.contentHeight;
                // setTrackOffsets() receives the scaled offset before it is negated.
                this.drawer.gestureListener.setTrackOffsets(this.dx, this.dy);
                // The offset is scaled only once per gesture. After negation it becomes the shift
                // applied to every later event, which is +300 in the example above.
                this.tracking = false;
                this.dx = -this.dx;
                this.dy = -this.dy;
            }
            
            // タッチポイントを移動させて、ハンドルのイベント処理を行う。
            event.offsetLocation(this.dx, this.dy);
        }
        
        // フリック操作のイベント処理を行う。
        if (this.drawer.gestureDetector.onTouchEvent(event) == false
                && action == MotionEvent.ACTION_UP) {
            // フリック以外の操作の場合は、ドロワーの後処理を投入する。
            this.drawer.post(this.drawer.animator);
            // The listener returns false on every path, so the view's own touch handling also
            // runs.
            return false;
        }
        return false;
    }
}
