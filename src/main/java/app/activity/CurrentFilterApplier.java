package app.activity;

/**
 * Reapplies the current filter without a mode switch whenever a parameter changes.
 */
class CurrentFilterApplier
    implements FilterChangeCallback
{

    final FilterPanel owner;

    CurrentFilterApplier(FilterPanel filterpanel)
    {
        super();
        owner = filterpanel;
    }

    @Override
    public void onChanged()
    {
        owner.applyFilter(owner.currentFilter, false);
    }
}
