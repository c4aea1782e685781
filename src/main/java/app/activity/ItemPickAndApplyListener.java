/*
 * List-click handler that turns the current style map into the tapped row's preset and writes it
 * back through the AppDatabase singleton, then closes the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import app.database.AppDatabase;
import app.database.ParamMap;
import lib.ui.widget.AlertBuilder;

/**
 * Overwrites the picked preset with the current style, keeping its id and name.
 */
class ItemPickAndApplyListener implements AdapterView.OnItemClickListener {
	final TextStyleEditor editor;
	private final AlertBuilder dialog;
	private final ParamMap pm;

	ItemPickAndApplyListener(TextStyleEditor editor, AlertBuilder dialog, ParamMap pm) {
		this.editor = editor;
		this.dialog = dialog;
		this.pm = pm;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ParamMap picked = (ParamMap) parent.getItemAtPosition(position);
		// Copying the id and name into pm makes updatePreset target the existing row. pm belongs
		// to the caller and keeps these values after the click.
		pm.id = picked.id;
		pm.name = picked.name;
		AppDatabase.getInstance().updatePreset(pm);
		dialog.dismissDialog();
	}
}
