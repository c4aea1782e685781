/*
 * Click handler for one saved rotation-angle history row of a RotationPanel; it copies the row's
 * stored data text into the angle field.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import app.database.HistoryEntry;

class AngleHistoryClickListener
implements OnClickListener {

    final RotationPanel owner;
	private final EditText angleInput;
	/**
	 * The history row this listener was built for; its data string is written into the field
	 * unchanged.
	 */
	private final HistoryEntry preset;
	
	AngleHistoryClickListener(RotationPanel owner, EditText angleInput, HistoryEntry history) {
		this.owner = owner;
		this.angleInput = angleInput;
		this.preset = history;
	}
	
	@Override
	public void onClick(View view) {
		// Only fills the angle field with the saved text. Nothing rotates until OK, which parses
		// the field again.
		this.angleInput.setText(this.preset.data);
	}
}
