/*
 * Reacts to selection changes in the cover flow's gallery. During a touch it only marks the
 * selection as pending. Otherwise it posts the current position to the cover flow's handler at
 * once, or -1 when nothing is selected. The item text is refreshed, or cleared when nothing is
 * selected.
 */
package lib.ui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import lib.log.Logger;

class CoverFlowItemSelectedListener implements OnItemSelectedListener {
    final LCoverFlow coverFlow;

    CoverFlowItemSelectedListener(LCoverFlow coverFlow) {
        this.coverFlow = coverFlow;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        Logger.debug(LCoverFlow.class, "setOnItemSelectedListener.onItemSelected: position="+position);
        if (coverFlow.touching) {
        	coverFlow.selectionPending = true;
        } else {
        	coverFlow.selectionPending = false;
            // Dropping queued message 0 first means only the latest position is reported.
            coverFlow.handler.removeMessages(0);
            coverFlow.handler.sendMessage(coverFlow.handler.obtainMessage(
                    0, coverFlow.gallery.getSelectedItemPosition(), 0));
        }
        coverFlow.updateItemText();
    }

    public void onNothingSelected(AdapterView parent) {
    	Logger.debug(LCoverFlow.class, "setOnItemSelectedListener.onNothingSelected: ");
    	if (coverFlow.touching) {
        	coverFlow.selectionPending = true;
        } else {
        	coverFlow.selectionPending = false;
            coverFlow.handler.removeMessages(0);
            coverFlow.handler.sendMessage(coverFlow.handler.obtainMessage(
                    0, -1, 0));
        }
        coverFlow.itemTextView.setText("");
    }
}
