/*
 * Builds and shows a dialog that edits an ARGB colour and a stroke size. show() assembles a colour
 * preview, an alpha slider and a size slider. The slider listeners, the preview listener and the
 * button listener all read and write the package-private color, size and preview fields directly.
 * The button at index 0 hands color and size to the callback. show() has to run before any
 * listener fires, because show() is what creates preview.
 */
package app.activity;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.resmap.StringResources;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.LColorView;
import lib.ui.widget.LSlider;

public class ColorPickerDialog extends AlertBuilder {

	/**
	 * Packed ARGB value: AlphaSliderListener replaces only its top byte, while ColorViewListener
	 * replaces the whole value.
	 */
	int color;
	LColorView preview;
	/**
	 * Stroke size in pixels; the size slider keeps user edits between 1 and 32.
	 */
	int size;
	ColorSelectCallback callback;

	public ColorPickerDialog(Context context, ColorSelectCallback callback, int color, int size) {
		super(context, 2);
		this.callback = callback;
		this.color = color;
		this.size = size;
	}

	@Override
	public void show() {
		int padding = context.getResources().getDimensionPixelSize(R.dimen.item_height_small);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		preview = new LColorView(context);
		preview.setPadding(padding, 0, padding, 0);
		linearLayout.addView(preview);

		LinearLayout alphaLayout = new LinearLayout(context);
		alphaLayout.setPadding(padding, padding, padding, 0);
		alphaLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;

		TextView alphaLabel = new TextView(context);
		alphaLabel.setText(StringResources.getString(context, R.string.alpha));
		alphaLabel.setTextColor(Color.BLACK);
		alphaLayout.addView(alphaLabel);

		LSlider alphaSlider = new LSlider(context);
		alphaSlider.setRange(0, 255);
		// Color.alpha takes the top byte, so the slider starts at the current opacity, for example
		// 128 for 0x80FF0000.
		alphaSlider.setProgress(Color.alpha(color));
		alphaSlider.setOnSliderChangeListener(new AlphaSliderListener(this));

		alphaLayout.addView(alphaSlider, params);
		linearLayout.addView(alphaLayout);

		LinearLayout sizeLayout = new LinearLayout(context);
		sizeLayout.setPadding(padding, padding, padding, 0);
		sizeLayout.setOrientation(LinearLayout.HORIZONTAL);

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;

		TextView sizeLabel = new TextView(context);
		sizeLabel.setText(StringResources.getString(context, R.string.size));
		sizeLabel.setTextColor(Color.BLACK);
		sizeLayout.addView(sizeLabel);

		LSlider sizeSlider = new LSlider(context);
		sizeSlider.setRange(1, 32);
		sizeSlider.setProgress(size);
		sizeSlider.setOnSliderChangeListener(new SizeSliderListener(this));

		sizeLayout.addView(sizeSlider, params);
		linearLayout.addView(sizeLayout);

		setButtonLabel(0, StringResources.getString(context, R.string.ok));
		setButtonLabel(1, StringResources.getString(context, R.string.cancel));
		super.setButtonListener(new ColorDialogButtonListener(this));

		// Edits made in the preview itself are written back into color through ColorViewListener.
		preview.setOnChangeListener(new ColorViewListener(this));
		preview.setColor(color);
		setCustomView(linearLayout);
		setTitleAndMessage(null, null);
		super.show();
	}
}
