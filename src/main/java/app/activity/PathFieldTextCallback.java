/*
 * Writes the picked path into the text field it was given, replacing whatever text the field held
 * before.
 */
package app.activity;

import android.widget.EditText;

class PathFieldTextCallback implements PathCallback {
	final PathFieldClickListener parent;

	private final EditText editText;

	PathFieldTextCallback(PathFieldClickListener parent,
			EditText editText) {
		this.parent= parent;
		this.editText= editText;
	}

	@Override
	public void onPathSelected(String path) {
		editText.setText(path);
	}
}
