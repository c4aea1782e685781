/*
 * Click handler that opens the text editing dialog of its text parameter item.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class TextItemClickListener implements OnClickListener {
	final TextParameterItemView item;

	TextItemClickListener(TextParameterItemView item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		this.item.showTextEditor();
	}
}
