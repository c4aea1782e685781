/*
 * Adapter for the share dialog list that shows each target as one text row with its icon on the
 * left. It keeps weak references to the rows it creates so the icons can be removed when the
 * dialog closes, without the adapter holding the rows alive.
 */
package app.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ShareTargetAdapter extends BaseAdapter {

    private List<ShareTarget> items;

    /**
     * Rows are added here only when newly created; recycled rows are already in the list.
     */
    private List<WeakReference<TextView>> thumbnailViews = new ArrayList<WeakReference<TextView>>();

    public ShareTargetAdapter(List<ShareTarget> items) {
        this.items = items;
    }

    /**
     * Removes the left icon from every row still alive. Rows already collected yield null and are
     * skipped.
     */
    public void clearThumbnails() {
        try {
            for (WeakReference<TextView> ref : thumbnailViews) {
                TextView view = ref.get();
                if (view != null) {
                    view.setCompoundDrawables(null, null, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // create a TextView showing the icon and label of each share target
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView result;
        if (convertView == null) {
            result = new TextView(parent.getContext());
            result.setGravity(Gravity.CENTER_VERTICAL);
            result.setSingleLine(true);
            result.setEllipsize(TextUtils.TruncateAt.END);

            DisplayMetrics metrics = parent.getResources().getDisplayMetrics();
            float density = metrics.density;
            // Padding is 8 dp rounded to pixels: at density 2.0, 8*2+0.5=16.5, which truncates to
            // 16 px.
            int padding = (int)(8.0f * density + 0.5f);
            result.setPadding(padding, padding, padding, padding);
            result.setTextColor(Color.BLACK);

            padding = (int)(8.0f * parent.getResources().getDisplayMetrics().density + 0.5f);
            result.setCompoundDrawablePadding(padding);

            thumbnailViews.add(new WeakReference<TextView>(result));
        } else {
            result = (TextView)convertView;
        }
        ShareTarget item = (ShareTarget)getItem(position);
        result.setText(item.label);
        // Icons are scaled to 64 dp, so 96 px at density 1.5. setBounds is needed because
        // setCompoundDrawables draws the drawable with its bounds as already set.
        int size = (int)(64.0f * parent.getResources().getDisplayMetrics().density + 0.5f);
        item.icon.setBounds(0, 0, size, size);
        result.setCompoundDrawables(item.icon, null, null, null);
        return result;
    }

}
