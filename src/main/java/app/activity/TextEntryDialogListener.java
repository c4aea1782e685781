/*
 * Button callback for the dialog that names a preset. It takes the name from the EditText, writes
 * it into the shared ParamMap and inserts the map through AppDatabase.
 */
package app.activity;

import android.content.Context;
import android.widget.EditText;

import app.database.AppDatabase;
import app.database.ParamMap;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;
import lib.ui.widget.ToastHelper;

/**
 * Button 0 stores the style as a new "Object.Text" preset under the typed name.
 */
class TextEntryDialogListener implements ButtonClickCallback {
	final TextStyleEditor editor;
	private final EditText input;
	private final Context context;
	private final ParamMap preset;

	TextEntryDialogListener(TextStyleEditor editor, EditText input, Context context, ParamMap preset) {
		this.editor = editor;
		this.input = input;
		this.context = context;
		this.preset = preset;
	}

	@Override
	public void onButtonClick(AlertBuilder dialog, int which) {
		// Any other button index skips saving and only dismisses the dialog.
		if (which == 0) {
			String name = input.getText().toString();
			// An empty name keeps the dialog open.
			if (name.length() == 0) {
				new ToastHelper(context).showResourceToast(R.string.error_preset_name_null);
				return;
			}
			preset.name = name;
			AppDatabase.getInstance().insertPreset("Object.Text", preset);
		}
		dialog.dismissDialog();
	}
}
