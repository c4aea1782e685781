/*
 * Parameter item for StringSetting values, shown in a single-line label. Its label button opens a
 * dialog with a one-line EditText, and both the OK button and the keyboard's done action route to
 * applyText. applyText writes the setting, updates the label and notifies the row only when the
 * text differs.
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AndroidUtils;
import lib.image.filter.StringSetting;
import lib.resmap.StringResources;
import lib.ui.widget.AlertBuilder;

class TextParameterItemView extends FilterParameterItemView {
	private TextView label;

	public TextParameterItemView(Context context, FilterParameterRowView owner) {
		super(context, owner);

		getLabelButton().setOnClickListener(new TextItemClickListener(this));

		this.label = new TextView(getContext());
		this.label.setGravity(Gravity.CENTER_VERTICAL);
		this.label.setSingleLine(true);
		this.label.setEllipsize(TruncateAt.END);

		setContent(this.label);
	}

	void applyText(String value) {
		StringSetting param = (StringSetting) getParameter();

		// value must not be null; re-confirming unchanged text sends no change notification.
		if (!value.equals(param.getValue())) {
			param.setValue(value);
			// The label is refreshed from the stored setting rather than from the raw input.
			this.label.setText(param.getValue());
			getOwner().notifyChanged();
		}
	}

	final void showTextEditor() {
		Context context = getContext();
		final StringSetting param = (StringSetting) getParameter();

		final AlertBuilder dialog = new AlertBuilder(context, 2);
		getOwner().registerDialog(dialog);
		EditText edit = new EditText(context);
		edit.setText(param.getValue());
		edit.setSingleLine(true);
		// The DONE action is what TextEditorActionListener checks for. No-extract-UI keeps the
		// dialog visible instead of a fullscreen editor in landscape.
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE
				| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edit.setOnEditorActionListener(new TextEditorActionListener(this,
				dialog, edit));

		dialog.setTitleAndMessage(getParameter().getName(), null);
		dialog.setButtonLabel(0, StringResources.getString(context,
				R.string.butOK));
		dialog.setButtonLabel(1, StringResources.getString(context,
				R.string.butCancel));
		dialog.setButtonListener(new TextDialogCallback(this, edit));
		dialog.setCustomView(edit);
		dialog.show();

		// Runs after show() so the field is already part of the displayed dialog.
		AndroidUtils.showKeyboard(edit);
	}

	@Override
	protected void refresh() {
		StringSetting param = (StringSetting) getParameter();
		this.label.setText(param.getValue());
	}
}
