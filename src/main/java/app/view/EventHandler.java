/*
 * Delivers ViewEvents posted with what 0: arg1 carries flag bits and obj the event. The listeners
 * registered for the event's type get it when their target is null or equal to the event's target
 * and their mask shares a bit with the flags. A listener that throws has its trace printed and
 * does not stop the rest.
 */
package app.view;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class EventHandler extends Handler {

	public EventHandler(PhotoView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			int flags = msg.arg1;
			ViewEvent event = (ViewEvent) msg.obj;
			ArrayList<ListenerEntry> list = view.listeners.get(Integer.valueOf(event.type));
			if (list != null) {
				for (ListenerEntry entry : list) {
					if ((entry.target == null || entry.target.equals(event.target)) && ((flags & entry.mask) != 0)) {
						try {
							entry.listener.onResult(event);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
			break;
		}
	}

	final PhotoView view;
}
