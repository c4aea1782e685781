/*
 * Parameter item for integer color settings, shown as a hex label drawn on a swatch of that color.
 * Its label button opens an LColorView dialog, and the OK result goes through ColorPickListener.
 * That listener writes the setting and calls setColorText back. refresh() redraws the label from
 * the setting.
 */
package app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import lib.image.filter.IntSetting;
import lib.resmap.StringResources;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.LColorView;

class ColorParameterItemView extends FilterParameterItemView {
	private StringBuilder builder = new StringBuilder();
	/**
	 * The Formatter appends into the shared builder, so every call site must clear the builder
	 * before formatting.
	 */
	private Formatter formatter = new Formatter(builder, Locale.getDefault());
	private TextView label;

	public ColorParameterItemView(Context context, FilterParameterRowView owner) {
		super(context, owner);

		getLabelButton().setOnClickListener(new ColorItemClickListener(this));

		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);

		this.label = new TextView(getContext());
		this.label.setGravity(Gravity.CENTER);
		this.label.setSingleLine(true);
		this.label.setEllipsize(TruncateAt.END);
		this.label.setPadding(8, 2, 8, 2);

		layout.addView(this.label, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContent(layout);
	}

	void setColorText(int value) {
		// Without this reset, each call would append to the previous hex text.
		this.builder.setLength(0);
		this.label.setTextColor(value);
		// Prints all 32 bits as eight uppercase hex digits, alpha first; for example, 0xFF00FF00
		// becomes "#FF00FF00".
		this.label.setText(this.formatter.format("#%08X", value).toString());

		// Pick a readable text color for the opaque background
		float[] hsv = new float[3];
		// Alpha is forced to 0xFF so brightness comes from RGB alone. A value below 0.5 counts as
		// dark and gets white text; pure blue 0xFF0000FF has value 1.0 and gets black.
		Color.colorToHSV(value | 0xFF000000, hsv);
		this.label.setTextColor(hsv[2] < 0.5f ? Color.WHITE : Color.BLACK);

		// The background keeps the color's own alpha, unlike the brightness test above.
		this.label.setBackgroundColor(value);
	}

	final void showColorPicker() {
		Context context = getContext();
		// The cast relies on the row handing this item only IntSetting parameters, as
		// FilterParameterRowView.showCurrent does.
		final IntSetting param = (IntSetting) getParameter();

		AlertBuilder dialog = new AlertBuilder(context, 2);
		getOwner().registerDialog(dialog);
		LColorView picker = new LColorView(context);
		picker.setColor(param.getValue());
		int pad = context.getResources().getDimensionPixelSize(R.dimen.padding);
		picker.setPadding(pad, pad, pad, pad);

		dialog.setTitleAndMessage(getParameter().getName(), null);
		dialog.setButtonLabel(0, StringResources.getString(context,
				R.string.butOK));
		dialog.setButtonLabel(1, StringResources.getString(context,
				R.string.butCancel));
		// Button 0 is OK and button 1 is Cancel; ColorPickListener acts only on button 0.
		dialog.setButtonListener(new ColorPickListener(this, picker, param));
		dialog.setCustomView(picker);
		dialog.show();
	}

	@Override
	protected void refresh() {
		IntSetting param = (IntSetting) getParameter();
		setColorText(param.getValue());
	}
}
