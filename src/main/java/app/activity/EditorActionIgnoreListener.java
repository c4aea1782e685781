/*
 * Editor-action listener that handles nothing: returning false tells the text view the action was
 * not consumed, so its default handling goes ahead.
 */
package app.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionIgnoreListener implements TextView.OnEditorActionListener {
	final SettingsActivity settings;

	EditorActionIgnoreListener(SettingsActivity settings) {
		this.settings= settings;
	}

	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		return false;
	}
}
