/*
 * Change callback for the parameter row that reapplies the panel's current filter with showUi
 * false, so the photo view's filter mode stays as it is.
 */
package app.activity;

class CurrentFilterApplier
    implements FilterChangeCallback
{

    final FilterPanel owner;

    CurrentFilterApplier(FilterPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onChanged()
    {
        owner.applyFilter(owner.currentFilter, false);
    }
}
