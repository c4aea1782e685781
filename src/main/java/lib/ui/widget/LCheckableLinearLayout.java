/*
 * A LinearLayout that passes the Checkable calls on to one child, whose id is set with
 * setCheckableId. With id 0 or no such child, setChecked and toggle do nothing and isChecked
 * returns false. That child must implement Checkable, or the cast throws ClassCastException.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class LCheckableLinearLayout extends LinearLayout implements Checkable {
	private int checkableId = 0;

	@Override
	public void setChecked(boolean checked) {
		Checkable cb;
		// The same id lookup guards all three Checkable methods, so 0 is the only "unset" value.
		if (checkableId == 0 || (cb = (Checkable) findViewById(checkableId)) == null) {
			return;
		}

		cb.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		Checkable cb;
		if (checkableId == 0 || (cb = (Checkable) findViewById(checkableId)) == null) {
			return false;
		}

		return cb.isChecked();
	}

	@Override
	public void toggle() {
		Checkable cb;
		if (checkableId == 0 || (cb = (Checkable) findViewById(checkableId)) == null) {
			return;
		}

		cb.toggle();
	}

	public LCheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LCheckableLinearLayout(Context context) {
		super(context);
	}

	public void setCheckableId(int id) {
		this.checkableId = id;
	}
}
