/*
 * BaseAdapter over a list of ParamMap presets owned by the caller. Each getView call builds a
 * fresh row and ignores convertView. The editMode flag decides whether a row gets a delete button,
 * and the delete listeners change items directly and then notify this adapter.
 */
package app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.database.ParamMap;
import lib.resmap.StringResources;

/**
 * The stored text-style presets (ParamMap), one row per preset showing its name. In edit mode each
 * row also has a delete button.
 */
class StyleListAdapter extends BaseAdapter {
	/**
	 * This is the list that was passed in, not a copy, so removals by the delete listener also
	 * change the caller's list.
	 */
	final List items;
	private boolean editMode;

	StyleListAdapter(TextStyleEditor editor, List presets) {
		this.items = presets;
	}

	void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Notifying makes getView run again, so the rows gain or lose their delete buttons.
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ParamMap preset = (ParamMap) items.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView name = new TextView(context);
		name.setText(preset.name);
		name.setTextColor(Color.BLACK);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		// Converts 8 dp to pixels, rounding to the nearest pixel. At density 2.0 this is
		// 8*2+0.5=16.5, which the cast turns into 16.
		int padding = (int) (8.0f * context.getResources().getDisplayMetrics().density + 0.5f);
		name.setPadding(padding, padding, padding, padding);
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (editMode) {
			Button delete = new Button(context);
			delete.setText(StringResources.getString(context, R.string.common_delete));
			// The tag carries the preset to StylePresetDeleteClickListener, which reads it back
			// with getTag.
			delete.setTag(preset);
			delete.setOnClickListener(new StylePresetDeleteClickListener(this));
			// A focusable button would take the row's clicks away from the list.
			delete.setFocusable(false);
			row.addView(delete);
		}
		return row;
	}
}
