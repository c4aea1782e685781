/*
 * Integer setting with a fixed default. setValue stores any int without bounds, reset restores the
 * default, and isChanged compares the current value with it.
 */
package lib.image.filter;

public class IntSetting extends Setting {
	private int value;
	private int defaultValue;

	public IntSetting(String name, int defValue) {
		super(name);
		this.defaultValue = defValue;
		this.value = defaultValue;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void reset() {
		this.value = defaultValue;
	}

	@Override
	public boolean isChanged() {
		return this.value != defaultValue;
	}

}
