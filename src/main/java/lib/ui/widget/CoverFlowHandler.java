/*
 * Delivers position messages for an LCoverFlow. Each message carries the position in arg1, which
 * is logged and passed to the cover flow's position listener when one is set.
 */
package lib.ui.widget;

import android.os.Handler;
import android.os.Message;
import lib.log.Logger;

class CoverFlowHandler extends Handler {
    final LCoverFlow coverFlow;

    CoverFlowHandler(LCoverFlow coverFlow) {
        this.coverFlow = coverFlow;
    }

    public void handleMessage(Message msg) {
        Logger.debug(LCoverFlow.class, "mOnItemSelectedEventHandler.OnItemSelectedEvent: *****position="+msg.arg1);
        if (coverFlow.positionListener!=null){
            coverFlow.positionListener.onPositionChanged(msg.arg1);
        }
    }
}
