/*
 * Shows a thousandths value as a multiplier: 1600 becomes 1.6x and 1000 becomes 1.0x.
 */
package lib.image.filter.correction;

import lib.image.filter.ValueFormatter;

class ScaledFormatter implements ValueFormatter
{
	final RedEyeFilter	owner;

	ScaledFormatter(RedEyeFilter owner)
	{
		this.owner = owner;
	}

	@Override
	public String format(final int value)
	{
		return (value / 1000.0f) + "x";
	}

}
