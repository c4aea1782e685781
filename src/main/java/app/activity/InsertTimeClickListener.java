/*
 * Fills the field with the current local time in the colon-separated form yyyy:MM:dd HH:mm:ss on
 * each click.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class InsertTimeClickListener implements OnClickListener {
	private final EditText field;

    final HomeTab owner;

    InsertTimeClickListener(HomeTab homeTab, EditText editText) {
        owner = homeTab;
        field = editText;
	}


    @Override
	public void onClick(View v) {
		// HH is the 24-hour field, so 3 pm renders as 15.
		SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		field.setText( format.format( Calendar.getInstance().getTime() ) );
	}
}
