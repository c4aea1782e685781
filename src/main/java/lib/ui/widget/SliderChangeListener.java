/*
 * Connects a SeekBar's events to LSlider. It adds the slider's minimum to every raw progress value
 * and forwards each event to the SliderCallback. When popups are enabled it also manages a value
 * popup: the popup is attached when tracking starts, relabeled while popupView is set, and removed
 * when tracking stops. Labels come from formatValue(), with the plain number used when it returns
 * null.
 */
package lib.ui.widget;

import android.content.Context;
import android.view.WindowManager;
import android.widget.SeekBar;
import lib.log.Logger;

class SliderChangeListener implements SeekBar.OnSeekBarChangeListener
{
    /** 外部のインスタンス。 */
    final LSlider slider;
    
    /**
     * インスタンスを生成する。
     *
     * @param slider インスタンスを指定する。
     */
    SliderChangeListener(LSlider slider)
    {
        this.slider = slider;
    }
    
    /**
     * 位置状態の変更の報告を受け取るイベントハンドラ。
     *
     * @param seek バーを表すビュー。
     * @param progress 進捗状態。
     * @param fromUser ユーザーが変更したかどうか。
     */
    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser)
    {
        // 実際の位置を計算する。
        progress = progress + this.slider.min;
        Logger.debug(getClass(), "OnSeekBarChangeListener.onProgressChanged: "
                + "progress=" + progress);
        
        // ポップアップを更新する。
        if (this.slider.popupView != null) {
            // コールバックから表示ラベルを取得する。
            String label = null;
            if (this.slider.listener != null) {
                label = this.slider.listener.formatValue(progress);
            }
            // A null label from the callback, or no callback at all, shows the decimal value, so
            // 15 appears as "15".
            if (label == null) {
                label = "" + progress;
            }
            this.slider.popup.setLabel(label);
        }
        
        // コールバックを呼び出す。
        if (this.slider.listener != null) {
            this.slider.listener.onProgressChanged(this.slider, progress, fromUser);
        }
    }

    /**
     * ユーザーからの要求があるときに呼び出される。
     *
     * @param seek バーを表すビュー。
     */
    @Override
    public void onStartTrackingTouch(SeekBar seek)
    {
        if (this.slider.popupEnabled) {
            // 値を表示するラベルを取得する。
            int value = this.slider.getValue();
            String label = null;
            if (this.slider.listener != null) {
                // 表示するラベルをコールバックから取得する。
                label = this.slider.listener.formatValue(value);
            }
            if (label == null) {
                // 数字をそのまま表示する。
                label = "" + value;
            }
            
            // ポップアップウィンドウを追加する。
            if (this.slider.popup.getParent() == null) {
                this.slider.windowManager.addView(this.slider.popup, this.slider.popupParams);
            }
            
            // ポップアップウィンドウを表示する。
            this.slider.popupView = this.slider.popup;
            this.slider.popup.setLabel(label);
        }

        // リスナを呼び出す。
        if (this.slider.listener != null) {
            this.slider.listener.onStartTracking(this.slider);
        }
    }

    /**
     * ユーザーからの停止要求があるときに呼び出される。
     *
     * @param seek バーを表すビュー。
     */
    @Override
    public void onStopTrackingTouch(SeekBar seek)
    {
        // ポップアップを消す。
        if (this.slider.popupView != null) {
            WindowManager wm = (WindowManager)this.slider.context.getSystemService(Context.WINDOW_SERVICE);
            // The popup is removed here and popupView is cleared, so later change events skip the
            // popup until tracking starts again.
            wm.removeView(this.slider.popupView);
            this.slider.popupView = null;
        }

        // リスナを呼び出す。
        if (this.slider.listener != null) {
            this.slider.listener.onStopTracking(this.slider);
        }
    }
}
