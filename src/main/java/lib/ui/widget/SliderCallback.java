package lib.ui.widget;

/**
 * スライダーコントロールが発行するイベントを処理するためのコールバック定義。
 */
public interface SliderCallback
{
    /**
     * つまみが移動されるときに呼び出される。
     *
     * @param slider 被操作のスライダー
     * @param progress つまみが移動されたときの値。少なくとも軸の最小値と同じ値を返す。
     * @param fromUser ユーザーが移動されたときはTRUE、コードで設定されたときはFALSE。
     */
    void onProgressChanged(LSlider slider, int progress, boolean fromUser);
    
    /**
     * ユーザーがつまみにタッチするときに呼び出される。
     *
     * @param slider 被操作のスライダー
     */
    void onStartTracking(LSlider slider);
    
    /**
     * ユーザーがつまみから指を離したときに呼び出される。
     *
     * @param slider 被操作のスライダー
     */
    void onStopTracking(LSlider slider);
    
    /**
     * つまみの値のフォーマットを行う。
     *
     * @param value 数値を指定する。
     * @return 指定された値の文字列。
     */
    String formatValue(int value);
}
