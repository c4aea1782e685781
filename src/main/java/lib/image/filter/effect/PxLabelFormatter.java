/*
 * Labels the blur radius slider in pixels, so a value of 5 is shown as "5px".
 */
package lib.image.filter.effect;

import lib.image.filter.ValueFormatter;

/**
 * 圖片 - PxLabel
 *
 */
class PxLabelFormatter implements ValueFormatter
{
    final BlurFilter owner;

    PxLabelFormatter(final BlurFilter owner)
    {
        this.owner = owner;
    }

    @Override
    public String format(int value)
    {
        return value + "px";
    }

}
