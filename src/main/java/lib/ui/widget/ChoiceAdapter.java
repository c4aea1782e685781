/*
 * Supplies rows for a list of text labels, with an optional enabled flag for each row. The label
 * array sets the row count. Each row view is inflated once and then reused, and its text, enabled
 * state and text colors are reset every time it is bound.
 */
package lib.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class ChoiceAdapter extends BaseAdapter
{
    /** テキスト配列。 */
    private final String[] labels;
    /** 有効フラグ配列。 */
    private final boolean[] enabled;

    /**
     * アダプタを生成する。
     *
     * @param context コンテキスト
     * @param labels 各行のテキスト配列。
     * @param enabled 各行の有効フラグ配列。
     */
    public ChoiceAdapter(Context context, String[] labels, boolean[] enabled)
    {
        // A null argument becomes an empty array, so getCount() returns 0 and isEnabled() never
        // reads a null array.
        if (labels == null) {
            labels = new String[0];
        }
        this.labels = labels;
        if (enabled == null) {
            enabled = new boolean[0];
        }
        this.enabled = enabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount()
    {
        return this.labels.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position)
    {
        // The position must be below labels.length, or the array access throws.
        return this.labels[position];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position)
    {
        // The row index doubles as its id, so ids are stable only while the labels array stays the
        // same.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is used as is. Only a new view gets the checkable id and the background
        // below.
        LCheckableRelativeLayout view = (LCheckableRelativeLayout)convertView;
        if (view == null) {
            // 新しいビューを生成する場合

            // レイアウトを読み込む。
            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated without a parent.
            view = (LCheckableRelativeLayout)inflater.inflate(R.layout.a_item_with_label, null);
            
            // ChecableRelativeLayoutの設定を行う。
            view.setCheckableId(R.id.check);
            // 背景のセレクトリストを生成する。
            Drawable drawable = ButtonStyles.createStateDrawable(parent.getContext(),
                    R.color.dialog_bg_normal_normal, R.color.dialog_bg_normal_down,
                    R.color.dialog_bg_normal_down, R.color.dialog_bg_normal_normal);
            view.setBackgroundDrawable(drawable);
        }

        // テキスト項目を設定する。
        TextView text = (TextView)view.findViewById(R.id.title);
        // The text and enabled state are set on every bind, so a recycled view shows the values
        // for its new position.
        text.setText((String)getItem(position));
        text.setEnabled(isEnabled(position));
        Resources res = parent.getContext().getResources();
        ColorStateList textColors = ButtonStyles.createColorStateList(
                res.getColor(R.color.dialog_text_start_normal),
                res.getColor(R.color.dialog_text_center_empty),
                res.getColor(R.color.dialog_text_center_empty),
                res.getColor(R.color.dialog_text_end_normal));
        text.setTextColor(textColors);

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled(int position)
    {
        // Positions beyond the enabled array count as enabled. For example, 3 labels with the
        // flags {false} leave row 0 disabled and rows 1 and 2 enabled.
        if (position >= 0 && position < this.enabled.length) {
            return this.enabled[position];
        }
        return true;
    }
}
