/*
 * Callback a parameter row fires after one of its filter settings changes value.
 */
package app.activity;

public interface FilterChangeCallback {
	void onChanged();
}
