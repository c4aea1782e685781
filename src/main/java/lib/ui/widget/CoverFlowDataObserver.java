/*
 * Refreshes an LCoverFlow's item text whenever its adapter data changes or becomes invalid.
 */
package lib.ui.widget;

import android.database.DataSetObserver;

class CoverFlowDataObserver extends DataSetObserver {
    final LCoverFlow coverFlow;

    CoverFlowDataObserver(LCoverFlow coverFlow) {
        this.coverFlow = coverFlow;
    }

    public void onChanged() {
        coverFlow.updateItemText();
    }

    public void onInvalidated() {
        coverFlow.updateItemText();
    }
}
