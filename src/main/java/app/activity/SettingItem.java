/*
 * Holds a menu entry's key and label resource, fixed at construction. The button is set later and
 * stays null until setButton is called.
 */
package app.activity;

import android.widget.Button;

/**
 * One entry of the home menu: its key, its label and the button HomeTab made for it.
 */
class SettingItem {
	private final String name;
	private final int labelResId;
	private Button button;

	SettingItem(String name, int labelResId) {
		this.name = name;
		this.labelResId = labelResId;
	}

	public String getName() {
		return name;
	}

	public int getLabelResId() {
		return labelResId;
	}

	/** The page key to navigate to, or a "@" action. */
	public String getLink() {
		// Returns the same string as getName.
		return name;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public Button getButton() {
		return button;
	}
}
