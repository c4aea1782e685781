/*
 * Progress-dismiss callback that refreshes a FilterPanel's parameter row and mode view from its
 * current filter, then hides the options.
 */
package app.activity;

import lib.ui.widget.ProgressBuilder;
import lib.ui.widget.ProgressDismissCallback;

class ThumbnailsLoadedListener
    implements ProgressDismissCallback
{

    final FilterPanel owner;

    ThumbnailsLoadedListener(FilterPanel filterpanel)
    {
        super();
        owner = filterpanel;
    }

    /**
     * Runs after thumbnails load. It relies on currentFilter being non-null, which LoadBitmapTask
     * sets to filters[0].
     */
    @Override
    public void onDismiss(ProgressBuilder progressbuilder)
    {
        // currentFilter is read again on the next line, so both views show the same filter.
        owner.parameterRow.setSettings(owner.currentFilter.getSettings(), true);
        owner.modeView.updateForFilter(owner.currentFilter);
        owner.setOptionsVisible(false);
    }
}
