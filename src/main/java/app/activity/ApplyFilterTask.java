package app.activity;

import app.view.DecodeException;
import lib.image.filter.BaseFilter;

/**
 * Applies the filter to the photo view. On DecodeException it posts an error message and posts
 * an error report through the host.
 */
class ApplyFilterTask
    implements Runnable
{

    final FilterPanel owner;
    private final BaseFilter filter;

    ApplyFilterTask(FilterPanel owner, BaseFilter filter)
    {
        super();
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public void run()
    {
        try
        {
            owner.host.getPhotoView().applyFilter(filter);
        }
        catch (DecodeException e)
        {
            owner.host.postError(R.string.info_apply_filter_error);
            owner.host.post(new ErrorReportTask(this));
        }
        return;
    }
}
