/*
 * Click handler that switches the StyleListAdapter into edit mode, which redraws the list through
 * notifyDataSetChanged, and then swaps the two buttons' visibility. A second click changes nothing
 * more.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Edit: shows the delete buttons and swaps in the Done button.
 */
class ShowPanelClickListener implements OnClickListener {
	final TextStyleEditor editor;
	private final StyleListAdapter adapter;
	private final Button showButton;
	private final Button hideButton;

	ShowPanelClickListener(TextStyleEditor editor, StyleListAdapter adapter, Button showButton, Button hideButton) {
		this.editor = editor;
		this.adapter = adapter;
		this.showButton = showButton;
		this.hideButton = hideButton;
	}

	@Override
	public void onClick(View v) {
		adapter.setEditMode(true);
		// GONE also frees the space the button took in the layout.
		showButton.setVisibility(View.GONE);
		hideButton.setVisibility(View.VISIBLE);
	}
}
