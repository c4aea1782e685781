/*
 * Integer setting clamped to minValue..maxValue, with a default that reset restores and isChanged
 * compares against. format renders a value through a replaceable ValueFormatter.
 */
package lib.image.filter;

public class RangedIntSetting extends Setting {
	private int	minValue;
	private int	maxValue;

	private int	value;
	private int	defaultValue;

	private ValueFormatter formatter;
	
	public RangedIntSetting(String name, int minValue, int maxValue, int defValue) {
		super(name);
		this.minValue = minValue;
		this.maxValue = maxValue;

		defaultValue = defValue;
		value = defaultValue;
		
		// The default formatter takes maxValue, not the width of the range, so with range
		// 1000–5000 the value 1000 shows as 20.0%.
		formatter = new PercentFormatter(maxValue);
	}

	public int getMinValue() {
		return minValue;
	}

	public String format(int value)
	{
		// After setFormatter(null), values are shown as plain numbers.
		if(formatter != null)
		{
			return formatter.format(value);
		}
		else
		{
			return "" + value;
		}
		
	}
	
	public void setFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}
	
	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * Clamps input to the range: with 1000–5000, 6000 stores 5000 and 0 stores 1000. The default
	 * passed to the constructor is stored without clamping.
	 */
	public void setValue(int value) {
		if(value < minValue) {
			value = minValue;
		} else if(value > maxValue) {
			value = maxValue;
		}

		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return false if the setting still on its initial state, true otherwise.
	 */
	public boolean isChanged() {
		return value != defaultValue;
	}

	public void reset() {
		value = defaultValue;
	}
}
