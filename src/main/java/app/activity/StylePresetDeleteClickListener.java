/*
 * Delete-button listener that takes its ParamMap from the view's tag and deletes that preset by id
 * through AppDatabase.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

import app.database.AppDatabase;
import app.database.ParamMap;

class StylePresetDeleteClickListener implements OnClickListener {

    /**
     * 父对象
     */
    final StyleListAdapter adapter;

    /**
     * 构造方法
     *
     * @param adapter 父对象
     */
    StylePresetDeleteClickListener(StyleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ParamMap entry = (ParamMap) v.getTag();
        if (entry != null
                && AppDatabase.getInstance().deletePreset(entry.id)) {
            // The row is removed only when deletePreset reports success, so after a failed delete
            // the row stays on screen.
            adapter.items.remove(entry);
            adapter.notifyDataSetChanged();
        }
    }
}
