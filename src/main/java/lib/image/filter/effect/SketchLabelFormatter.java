package lib.image.filter.effect;

import lib.image.filter.ValueFormatter;

/**
 * Converts the seekbar position identifier into a valid description.
 **/
class SketchLabelFormatter implements ValueFormatter {

    final SketchFilter filter;

    SketchLabelFormatter(final SketchFilter filter) {
        this.filter = filter;
    }

    @Override
    public String format(final int value) {
    	// The leading "" forces string concatenation, so 5 reads as "5px".
    	return "" + value + "px";
    }
}
