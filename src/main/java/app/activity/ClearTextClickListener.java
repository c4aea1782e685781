/*
 * Empties the wrapped edit field whenever the view this listener is attached to is clicked.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class ClearTextClickListener implements OnClickListener {
	private final EditText field;
    final HomeTab owner;

    ClearTextClickListener(HomeTab homeTab, EditText editText) {
        owner = homeTab;
		field = editText;
	}


    @Override
	public void onClick(View v) {
		field.setText( "" );
	}
}
