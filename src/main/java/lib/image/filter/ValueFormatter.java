/*
 * Turns an int setting value into display text; RangedIntSetting.format calls it.
 */
package lib.image.filter;

public interface ValueFormatter
{
	public String format(int value);
}
