package lib.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class CoverFlowTouchListener implements View.OnTouchListener {
    final LCoverFlow coverFlow;

    CoverFlowTouchListener(LCoverFlow con) {
        coverFlow = con;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                coverFlow.flinging = false;
                // A selection made during the touch is reported 500 ms after release, once.
                if (coverFlow.attached) {
                    coverFlow.handler.removeMessages(0);
                    coverFlow.handler.sendMessageDelayed(coverFlow.handler.obtainMessage(
                            0, coverFlow.gallery.getSelectedItemPosition(), 0), 500);
                    // The deferred selection is now sent, so later releases report nothing.
                    coverFlow.attached = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                coverFlow.flinging = true;
                break;
        }
        // Returning false lets the gallery still handle the touch.
        return false;
    }
}
