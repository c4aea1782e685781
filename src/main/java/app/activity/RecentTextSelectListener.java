/*
 * Maps a sheet row to editor.textHistory by index, so the sheet rows must be in the same order as
 * that list.
 */
package app.activity;

import app.database.HistoryEntry;
import lib.ui.widget.ActionSheet;

/**
 * Puts the picked recent text into the input.
 */
class RecentTextSelectListener implements lib.ui.widget.ItemSelectListener {
	final TextStyleEditor editor;

	RecentTextSelectListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onItemSelected(ActionSheet dialog, int position) {
		// Each element of the list must be a HistoryEntry, or this cast throws.
		editor.setInputText(((HistoryEntry) editor.textHistory.get(position)).data);
		dialog.dismissDialog();
	}
}
