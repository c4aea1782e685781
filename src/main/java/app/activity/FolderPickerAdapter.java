/*
 * BaseAdapter behind a folder list. setEntries takes a snapshot of a list into the entries array
 * and notifies the ListView; getView builds or reuses one TextView per row. Row ids are positions,
 * so they change whenever the list changes.
 */
package app.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lib.ui.widget.ButtonStyles;

/**
 * Shows FolderPickerEntry rows as single-line text. Only directories can be clicked.
 */
class FolderPickerAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 until the first setEntries.
	 */
	private FolderPickerEntry[] entries = new FolderPickerEntry[0];

	public FolderPickerAdapter() {
	}

	/**
	 * Copies the list into an array. Later changes to the source list are not shown until
	 * setEntries is called again.
	 */
	public void setEntries(ArrayList list) {
		// Every element must be a FolderPickerEntry; any other type makes toArray throw
		// ArrayStoreException.
		entries = (FolderPickerEntry[]) list.toArray(new FolderPickerEntry[list.size()]);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.length;
	}

	@Override
	public Object getItem(int position) {
		return entries[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView textView;
		// A recycled view is reused as is, and only its text and color are reset.
		if (view == null) {
			textView = new TextView(parent.getContext());
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			// Text size, padding, ellipsizing and minimum height are set only when a view is
			// created.
			ButtonStyles.setTextSizePx(textView, parent.getResources().getDimensionPixelSize(R.dimen.item_text_size_small));

			int padding = parent.getResources().getDimensionPixelSize(R.dimen.item_spacing_large);
			textView.setPadding(padding, 0, padding, 0);

			// The minimum height gives every row the same touch height, even for a short name.
			textView.setMinimumHeight(parent.getResources().getDimensionPixelSize(R.dimen.item_height_large));
		} else {
			textView = (TextView) view;
		}

		FolderPickerEntry entry = (FolderPickerEntry) getItem(position);
		// name is shown as stored, so the caller decides any suffix such as a trailing slash.
		textView.setText(entry.name);
		int entryColor;
		// Directories use opaque white. Files use alpha 0x80 (128 of 255), which draws them about
		// half transparent.
		if (entry.isDirectory) {
			entryColor = 0xffffffff;
		} else {
			entryColor = 0x80ffffff;
		}
		textView.setTextColor(entryColor);
		return textView;
	}

	/**
	 * Disabling file rows keeps clicks on directories only.
	 */
	public boolean isEnabled(int position) {
		return entries[position].isDirectory;
	}
}
