/*
 * Receives a new color and copies only its low 24 bits into the view's color, keeping the view's
 * top byte.
 */
package lib.ui.widget;

class ColorChangeForwarder implements ColorChangeListener
{
    /** 外部のビュー。 */
    final LColorView view;
    
    /**
     * インスタンスを生成する。
     *
     * @param view 関連付けるビューを指定する。
     */
    ColorChangeForwarder(LColorView view)
    {
        this.view = view;
    }

    /**
     * 色が変更されたときに呼び出される。
     * このメソッドは、常に外部のcolorフィールドの下位24ビットのみ変更されて、残りのビットは
     * 同じである。
     *
     * @param color 変更される新しい色を指定する。
     */
    @Override
    public void onColorChanged(int color)
    {
        // The mask keeps the top byte. For example, 0x80FF0000 merged with 0x1200FF00 gives
        // 0x8000FF00. The view's display is refreshed afterward.
        int mask = ~0xffffff;
        this.view.color &= mask;
        this.view.color |= (0xffffff & color);
        this.view.updateDisplay();
    }
}
