/*
 * Tab listener that shows the panel at the same position as the tab index; the tab name is
 * ignored.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.OnTabSelectedListener;

/**
 * Shows the page of the picked tab and hides the others.
 */
class TabVisibilityListener implements OnTabSelectedListener {
	final TextStyleEditor editor;
	private final View[] panels;

	TabVisibilityListener(TextStyleEditor editor, View[] panels) {
		this.editor = editor;
		this.panels = panels;
	}

	@Override
	public void onTabSelected(int index, String name) {
		for (int i = 0; i < panels.length; i++) {
			// INVISIBLE, unlike GONE, keeps the layout space of each hidden panel.
			panels[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
