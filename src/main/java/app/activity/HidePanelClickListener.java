/*
 * Click handler for the Done button of a style list backed by StyleListAdapter; it turns the
 * adapter's edit mode off and swaps which of the two buttons is visible.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Done: hides the delete buttons and swaps in the Edit button.
 */
class HidePanelClickListener implements OnClickListener {
	final TextStyleEditor editor;
	private final StyleListAdapter adapter;
	private final Button showButton;
	private final Button hideButton;

	HidePanelClickListener(TextStyleEditor editor, StyleListAdapter adapter, Button showButton, Button hideButton) {
		this.editor = editor;
		this.adapter = adapter;
		this.showButton = showButton;
		this.hideButton = hideButton;
	}

	@Override
	public void onClick(View v) {
		adapter.setEditMode(false);
		showButton.setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE frees the button's space, so the Edit button can take its
		// place in the layout.
		hideButton.setVisibility(View.GONE);
	}
}
