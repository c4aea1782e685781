/*
 * Keeps a width and height pair for two text fields, edited either as a decimal ratio (mode 0,
 * label ":") or as whole pixel sizes (mode 1, label "x"). Ratios and sizes live in separate
 * arrays: setMode reads the fields into the outgoing mode's array, then fills the fields from the
 * incoming mode's array. While the mode is still -1, reads and writes do nothing.
 */
package app.activity;

import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

class RatioEditor {
	private final EditText fields[] = new EditText[2];
	private final TextView label;
	// 0 = edit as ratio, 1 = edit as pixel size, -1 = not set yet
	private int mode = -1;
	private final float ratios[] = new float[2];
	private final int sizes[] = new int[2];

	public RatioEditor(int canvasWidth, int canvasHeight, EditText inputX,
			EditText inputY, TextView labelView) {
		float widthFactor, heightFactor;
		// The shorter side gets 1; for example 1600x900 gives 1.7778, and adding 0.005 then
		// truncating at two decimals yields 1.78 : 1, while a square canvas gives 1 : 1.
		if (canvasWidth > canvasHeight) {
			widthFactor = canvasWidth / (float) canvasHeight;
			heightFactor = 1.0F;
		} else {
			widthFactor = 1.0F;
			heightFactor = canvasHeight / (float) canvasWidth;
		}
		// Round the ratio to two decimals
		this.ratios[0] = (int) ((widthFactor + 0.005F) * 100.0F) / 100.0F;
		this.ratios[1] = (int) ((heightFactor + 0.005F) * 100.0F) / 100.0F;
		this.sizes[0] = canvasWidth;
		this.sizes[1] = canvasHeight;
		this.fields[0] = inputX;
		this.fields[1] = inputY;
		this.label = labelView;
	}

	private void parseValues(String valueX, String valueY) {
		if (this.mode == 0) {
			float x, y;
			try {
				x = Float.parseFloat(valueX);
				y = Float.parseFloat(valueY);
			} catch (Exception e) {
				x = y = 0.0F;
			}
			this.ratios[0] = x;
			this.ratios[1] = y;
			return;
		}
		if (this.mode == 1) {
			int x, y;
			try {
				x = Integer.parseInt(valueX);
				y = Integer.parseInt(valueY);
			} catch (Exception e) {
				x = y = 0;
			}
			this.sizes[0] = x;
			this.sizes[1] = y;
			return;
		}
	}

	private void readFields() {
		this.parseValues(this.fields[0].getText().toString(),
				this.fields[1].getText().toString());
	}

	private void writeFields() {
		if (this.mode == 0) {
			this.fields[0].setText(new StringBuilder().append(this.ratios[0])
					.toString());
			this.fields[1].setText(new StringBuilder().append(this.ratios[1])
					.toString());
		} else if (this.mode == 1) {
			this.fields[0].setText(new StringBuilder().append(this.sizes[0])
					.toString());
			this.fields[1].setText(new StringBuilder().append(this.sizes[1])
					.toString());
		} else {
			return;
		}
		// Puts the cursor at the end of each field's new text.
		this.fields[0].setSelection(this.fields[0].getText().length());
		this.fields[1].setSelection(this.fields[1].getText().length());
	}

	public int getMode() {
		return this.mode;
	}

	public void updateFromText(String textX, String textY) {
		this.parseValues(textX, textY);
		this.writeFields();
	}

	public void setMode(int mode) {
		if (this.mode == mode) {
			return;
		}
		// Reads the fields before the mode changes, so edits made in the old mode are kept in that
		// mode's own array.
		this.readFields();
		this.mode = mode;
		if (this.mode == 0) {
			this.fields[0].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.fields[1].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.label.setText(":");
		} else if (this.mode == 1) {
			this.fields[0].setInputType(InputType.TYPE_CLASS_NUMBER);
			this.fields[1].setInputType(InputType.TYPE_CLASS_NUMBER);
			this.label.setText("x");
		} else {
			return;
		}
		this.writeFields();
	}

	/**
	 * Returns the internal array after syncing it from the fields; in mode 1 the read fills sizes
	 * instead, so the ratios returned are the last ones stored.
	 */
	public float[] getRatios() {
		this.readFields();
		return this.ratios;
	}

	public int[] getSizes() {
		this.readFields();
		return this.sizes;
	}
}
