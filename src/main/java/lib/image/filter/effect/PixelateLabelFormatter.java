package lib.image.filter.effect;

import lib.image.filter.ValueFormatter;

/**
 * Converts the seekbar position identifier into a valid description.
 **/
class PixelateLabelFormatter implements ValueFormatter {

    final PixelateFilter filter;

    PixelateLabelFormatter(final PixelateFilter filter) {
        this.filter = filter;
    }

    @Override
    public String format(final int value) {
    	// Doubles the value to show the real block size, so 4 reads as "8px".
    	return (2 * value) + "px";
    }
}
