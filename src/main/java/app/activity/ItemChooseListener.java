package app.activity;

import app.database.HistoryEntry;
import lib.ui.widget.ActionSheet;

/**
 * Puts the picked recent text into the input.
 */
class ItemChooseListener implements lib.ui.widget.ItemSelectListener {
	final TextStyleEditor editor;

	ItemChooseListener(TextStyleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onItemSelected(ActionSheet dialog, int position) {
		editor.setInputText(((HistoryEntry) editor.textHistory.get(position)).data);
		dialog.dismissDialog();
	}
}
