/*
 * Shows a value as a percent of maxValue, cut to one decimal by integer division: 1600 of 5000
 * gives 32.0%.
 */
package lib.image.filter;

public class PercentFormatter implements ValueFormatter
{
	private int maxValue;

	public PercentFormatter(int maxValue)
	{
		this.maxValue = maxValue;
	}

	@Override
	public String format(int value)
	{
		float percent = value * 1000 / maxValue / 10.0f;
		return percent + "%";
	}

}
