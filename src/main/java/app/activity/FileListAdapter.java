/*
 * ListView adapter over a snapshot array of FileEntry items. Each row is a single-line,
 * end-ellipsized TextView sized and padded from dimension resources, showing only the entry's
 * name.
 */
package app.activity;

import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ui.widget.ButtonStyles;

class FileListAdapter extends BaseAdapter {
	private FileEntry[] items;

	public FileListAdapter() {
		// An empty array means getCount is 0 before the first setItems, and items is never null.
		items = new FileEntry[0];
	}

	public void setItems(ArrayList<FileEntry> values) {
		// The list is copied into a new array, so later edits to it stay hidden until setItems
		// runs again; values must not be null.
		items = values.toArray(new FileEntry[values.size()]);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across setItems calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		
		// Styling happens only when a view is created; a recycled view keeps it and only gets new
		// text.
		if (convertView == null) {
			view = new TextView(parent.getContext());
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setSingleLine(true);
			view.setEllipsize(TruncateAt.END);

			ButtonStyles.setTextSizePx(view, parent.getResources()
					.getDimensionPixelSize(R.dimen.fileTextSize));

			int pad = parent.getResources().getDimensionPixelSize(
					R.dimen.fileTextPadding);
			view.setPadding(pad, 0, pad, 0);
			view.setMinimumHeight(parent.getResources().getDimensionPixelSize(
					R.dimen.fileTextHeight));
		} else {
			view = (TextView) convertView;
		}

		view.setText(((FileEntry) getItem(position)).name);

		return view;
	}
}
