/*
 * Holds two integers and writes them to a button as "a : b", with toggle swapping which one comes
 * first and reset restoring the original order. A zero first value shows the none label instead,
 * whatever the swap state. The button is attached later through setButton, and the text is written
 * only by reset or toggle, so attaching a button does not update it.
 */
package app.activity;

import android.widget.Button;

import lib.resmap.StringResources;

class ToggleLabel {
	private Button button;
	private final int firstValue;
	private final int secondValue;
	// When set, the two values are shown in reverse order
	private boolean swapped = false;

	public ToggleLabel(int value1, int value2) {
		this.firstValue = value1;
		this.secondValue = value2;
		this.reset();
	}

	private void updateLabel() {
		if (null != this.button) {
			if (0 != this.firstValue) {
				this.button.setText(new StringBuilder()
						.append(this.currentValue()).append(" : ")
						.append(this.currentOtherValue()).toString());
			} else {
				this.button.setText(StringResources.getString(this.button.getContext(), R.string.button_label_none));
			}
		}
	}

	public void reset() {
		this.swapped = false;
		this.updateLabel();
	}

	public void setButton(Button value) {
		this.button = value;
	}

	public void toggle() {
		this.swapped = !this.swapped;
		this.updateLabel();
	}

	public int currentValue() {
		return this.swapped ? this.secondValue : this.firstValue;
	}

	public int currentOtherValue() {
		return this.swapped ? this.firstValue : this.secondValue;
	}
}
