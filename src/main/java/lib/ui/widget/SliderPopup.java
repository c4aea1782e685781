/*
 * A horizontal container holding one label that floats above a slider's thumb. setLabel() changes
 * the text and asks the slider to reposition the popup using the current size. onSizeChanged()
 * asks again with the new size, so a label that changes the popup's size is placed again once it
 * has been laid out. The attach and detach hooks are overridden to do nothing.
 */
package lib.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * スライダーコントロールのつまみを追跡するポップアップビュー。
 */
class SliderPopup extends LinearLayout
{
    /** 外部のスライダー。 */
    final LSlider slider;

    /** ラベルを表示するテキストビュー。 */
    private TextView label;

    /**
     * インスタンスを生成する。
     *
     * @param slider スライダー
     * @param context コンテキスト
     */
    public SliderPopup(LSlider slider, Context context)
    {
        super(context);
        this.slider = slider;
        // The label is built during construction, so setLabel() can be called as soon as the popup
        // exists.
        initViews(context);
    }
    
    /**
     * インスタンスを初期化する。
     *
     * @param context コンテキスト
     */
    private void initViews(Context context)
    {
        TextView label = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(label, lp);
        
        // レイアウトパラメータを設定する。
        Resources res = context.getResources();
        // The padding and minimum width come from dimension resources and set the size of the
        // label's background.
        label.setPadding(res.getDimensionPixelSize(R.dimen.slider_popup_padding_left),
                res.getDimensionPixelSize(R.dimen.slider_popup_padding_top),
                res.getDimensionPixelSize(R.dimen.slider_popup_padding_right),
                res.getDimensionPixelSize(R.dimen.slider_popup_padding_bottom));
        label.setMinWidth(res.getDimensionPixelSize(R.dimen.slider_popup_min_width));
        
        // その他の属性を設定する。
        label.setBackgroundResource(R.drawable.n_slider_popup_text_background);
        label.setTextColor(0xff333333);
        ButtonStyles.setTextSizeRes(label, R.dimen.slider_popup_text_size);
        label.setGravity(Gravity.CENTER);

        // オブジェクトを保存する。
        this.label = label;
        // The bottom padding belongs to the container, not the label, so it adds space below the
        // label background.
        setPadding(0, 0, 0, res.getDimensionPixelSize(R.dimen.slider_popup_bottom_margin));
    }

    /**
     * 表示テキストを設定する。
     *
     * @param text 新しい表示テキストを指定する。
     */
    public void setLabel(String text)
    {
        // テキストを設定する。
        this.label.setText(text);
        
        // 更新を行う。
        this.slider.updatePopup(getWidth(), getHeight());
    }
    
    /**
     * ビューが対象ウィンドウにアタッチされるときに呼び出される。
     * このメソッドでは何もしない。
     */
    @Override
    protected void onAttachedToWindow()
    {
    }

    /**
     * ビューが親ウィンドウから切り離されるときに呼び出される。
     * このメソッドでは何もしない。
     */
    @Override
    protected void onDetachedFromWindow()
    {
    }
    
    /**
     * サイズが変化した時に呼び出される。
     *
     * @param w 新しい幅
     * @param h 新しい高さ
     * @param oldw 変化前の幅。
     * @param oldh 変化前の高さ。
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // 再配置する。
        slider.updatePopup(w, h);
    }
}
