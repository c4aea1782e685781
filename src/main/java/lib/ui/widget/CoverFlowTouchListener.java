package lib.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class CoverFlowTouchListener implements View.OnTouchListener {
    final LCoverFlow coverFlow;

    CoverFlowTouchListener(LCoverFlow coverFlow) {
        this.coverFlow = coverFlow;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                coverFlow.touching = false;
                // A selection made during the touch is reported 500 ms after release, once.
                if (coverFlow.selectionPending) {
                    coverFlow.handler.removeMessages(0);
                    coverFlow.handler.sendMessageDelayed(coverFlow.handler.obtainMessage(
                            0, coverFlow.gallery.getSelectedItemPosition(), 0), 500);
                    // The deferred selection is now sent, so later releases report nothing.
                    coverFlow.selectionPending = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                coverFlow.touching = true;
                break;
        }
        // Returning false lets the gallery still handle the touch.
        return false;
    }
}
