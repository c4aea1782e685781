/*
 * A colour picker laid out as a vertical stack: a hue slider beside a saturation/value square,
 * then a label showing the colour. The hue slider and the square report changes through listener
 * objects that are given this view. setColor pushes a colour into both controls and then refreshes
 * the label. updateDisplay formats the hex text, lets an optional callback relabel it, tints the
 * label and notifies the callback.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

public class LColorView extends LinearLayout {
	private HueSliderView hueSlider;
	SaturationValuePanel colorSquare;
	private StringBuilder hexBuilder = new StringBuilder();
	/**
	 * The Formatter writes into hexBuilder, so hexBuilder must be cleared before each format.
	 */
	private Formatter formatter = new Formatter(hexBuilder, Locale.getDefault());
	private TextView hexText;
	int color;

	public LColorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public LColorView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		int hueLength = context.getResources().getDimensionPixelSize(R.dimen.hue_slider_length);
		int squareLength = context.getResources().getDimensionPixelSize(R.dimen.saturation_value_length);
		int defaultPad = context.getResources().getDimensionPixelSize(R.dimen.hue_slider_pad);
		float sliderRatio = (float) hueLength / (float) squareLength;
		int colorW = LColorView.this.getResources().getDisplayMetrics().widthPixels / 2;
		int colorH = LColorView.this.getResources().getDisplayMetrics().heightPixels / 2;
		// The square side is half the smaller screen dimension, but never less than the square
		// dimension resource. On a 1080x1920 screen, that is min(540, 960) = 540.
		int colorSize = Math.min(colorW, colorH);
		colorSize = Math.max(colorSize, squareLength);
		// The slider keeps the resource ratio of hue length to square length; with 40 and 200 the
		// ratio is 0.2, so 0.2*540 = 108 px.
		int sliderWidth = (int) (sliderRatio * colorSize);

		setOrientation(LinearLayout.VERTICAL);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.HORIZONTAL);

		colorSquare = new SaturationValuePanel(context);

		hueSlider = new HueSliderView(context);

		panel.addView(hueSlider, new LinearLayout.LayoutParams(sliderWidth, colorSize));

		LinearLayout.LayoutParams lpSquare = new LinearLayout.LayoutParams(colorSize, colorSize);
		lpSquare.leftMargin = defaultPad;
		panel.addView(colorSquare, lpSquare);

		addView(panel);

		LinearLayout hexPanel = new LinearLayout(context);
		hexPanel.setOrientation(LinearLayout.HORIZONTAL);

		hexText = new TextView(context);
		hexText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		hexText.setPadding(defaultPad, defaultPad, defaultPad, defaultPad);

		hexPanel.addView(hexText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addView(hexPanel);

		hueSlider.setOnHueChangedListener(new ColorViewHueListener(this));

		colorSquare.setOnColorChangedListener(new ColorChangeForwarder(this));
	}

	private ColorViewCallback onChangeListener;

	final void updateDisplay() {
		// Without this reset each call would append to the previous label.
		hexBuilder.setLength(0);

		// An int formats as eight upper-case hex digits, alpha first, so 0xFF336699 gives
		// "#FF336699".
		String str = formatter.format("#%08X", color).toString();

		if (onChangeListener != null) {
			try {
				// The callback may replace the label; if it throws, the default hex label is kept.
				str = onChangeListener.formatLabel(str, color);
			} catch (Exception e) {
				;
			}
		}

		hexText.setText(str);
		hexText.setBackgroundColor(color);

		float[] hsv = new float[3];
		Color.colorToHSV(0xFF000000 | color, hsv);
		// Alpha is forced to opaque before the HSV conversion, and value below 0.5 means a dark
		// background, so the text turns white.
		hexText.setTextColor(hsv[2] < 0.5f ? Color.WHITE : Color.BLACK);

		if (onChangeListener != null) {
			try {
				onChangeListener.onColorChanged(color);
			} catch (Exception e) {
				;
			}
		}
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;

		float[] hsv = new float[3];

		// Alpha is ignored for the controls, which take only hue, saturation and value.
		Color.colorToHSV(0xFF000000 | color, hsv);
		hueSlider.setHue(hsv[0]);
		colorSquare.setHue(hsv[0]);
		colorSquare.setHsv(hsv);

		updateDisplay();
	}

	public void setOnChangeListener(ColorViewCallback cb) {
		onChangeListener = cb;
	}
}
