/*
 * Formats the temperature setting's integer for display; owner is stored, but format uses only the
 * value.
 */
package lib.image.filter.correction;

import lib.image.filter.ValueFormatter;

/**
 * Appends K to the raw value with no scaling: 6500 becomes "6500K".
 */
class KelvinFormatter implements ValueFormatter
{
	final ColorTemperatureFilter	owner;

	KelvinFormatter(ColorTemperatureFilter owner)
	{
		this.owner = owner;
	}

	@Override
	public String format(final int value)
	{
		return value + "K";
	}

}
