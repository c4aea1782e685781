/*
 * A button-styled LinearLayout holding one single-line TextView with a dropdown arrow on its
 * right. It shows a text set by the caller and passes its enabled state on to that text. The text
 * is kept in a field as well as shown.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LDropdownButton extends LinearLayout {
	private TextView textView;

	private String text;

	public LDropdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public LDropdownButton(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		setBackgroundResource(R.drawable.button_background);

		textView = new TextView(context);
		textView.setSingleLine();
		textView.setMaxLines(1);
		textView.setPadding(8, 0, 0, 0);
		textView.setTextColor(Color.BLACK);
		ButtonStyles.setTextSizeRes(textView, R.dimen.f_text_large);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// Marquee scrolling of overlong text in a TextView runs only while the view is selected,
		// hence setSelected(true) on the next line.
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setSelected(true);
		// The arrow drawable takes the end slot at its intrinsic size, 8 px from the text.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				context.getResources().getDrawable(R.drawable.dropdown_arrow), null);
		textView.setCompoundDrawablePadding(8);

		addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passing the state on lets the text draw its disabled colour too.
		textView.setEnabled(enabled);
	}

	public void setText(String text) {
		this.text = text;
		textView.setText(this.text);
	}
}
