/*
 * List item listener that gets the preset at the clicked position from the adapter and passes it
 * to the editor's load method before closing the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import app.database.ParamMap;
import lib.ui.widget.AlertBuilder;

/**
 * Applies the picked preset and closes the list.
 */
class StylePresetItemListener implements AdapterView.OnItemClickListener {
	final TextStyleEditor editor;
	private final StyleListAdapter adapter;
	private final AlertBuilder dialog;

	StylePresetItemListener(TextStyleEditor editor, StyleListAdapter adapter, AlertBuilder dialog) {
		this.editor = editor;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position must be a valid index into adapter.items, and the element there must be a
		// ParamMap for the cast.
		editor.load((ParamMap) adapter.getItem(position));
		dialog.dismissDialog();
	}
}
