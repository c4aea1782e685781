/*
 * Keeps a synchronized registry of Overlay objects, each mapped to a flag that says whether
 * hideAllOverlays dismisses it. registerOverlay stores the flag and gives the overlay a back
 * reference. hideOverlay only removes an entry, without dismissing; ActionSheetDismissDelegate
 * calls it after a sheet closes. hideAllOverlaysOnFinish dismisses every registered overlay.
 */
package lib.ui.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.log.Logger;

public class OverlayManager
{
	private HashMap overlays = new HashMap();

	/**
	 * Dismisses and unregisters the overlays registered with dismissWhenPaused,
	 * or all overlays when finishing is set.
	 * */
	private void hideOverlays(boolean finishing)
	{
		synchronized (this)
		{
			Logger.debug(getClass(), "_hideAllOverlays: size="
					+ this.overlays.size() + ",isFinishing="
					+ finishing);
			// Removal waits until the iteration ends, because removing from the HashMap while
			// iterating its entry set throws ConcurrentModificationException.
			ArrayList toRemove = new ArrayList();
			Iterator iterator = this.overlays.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				Overlay overlay = (Overlay) entry.getKey();
				if (((Boolean) entry.getValue()).booleanValue() || finishing)
				{
					overlay.dismiss();
					toRemove.add(overlay);
				}
				Logger.debug(getClass(), "_hideAllOverlays: "
						+ overlay);
			}
			iterator = toRemove.iterator();
			while (iterator.hasNext())
			{
				Overlay overlay = (Overlay) iterator.next();
				this.overlays.remove(overlay);
			}
			Logger.debug(getClass(), "_hideAllOverlays: final size="
					+ this.overlays.size());
		}
	}

	public void hideAllOverlays()
	{
		hideOverlays(false);
	}

	public void hideOverlay(Overlay overlay)
	{
		synchronized (this)
		{
			boolean dismissWhenPaused;
			try
			{
				if (this.overlays.containsKey(overlay))
				{
					// The removed flag, or true for an overlay that was never registered, is used
					// only in the debug message.
					dismissWhenPaused = ((Boolean) this.overlays.remove(overlay))
							.booleanValue();
				}
				else
				{
					dismissWhenPaused = true;
				}
			}
			catch (Exception e)
			{
				dismissWhenPaused = true;
				e.printStackTrace();
			}
			Logger.debug(getClass(), "hideOverlay: " + overlay + "="
					+ dismissWhenPaused + ", size=" + this.overlays.size());
			return;
		}
	}

	public void registerOverlay(Overlay overlay, boolean dismissWhenPaused)
	{
		synchronized (this)
		{
			overlay.setOverlayManager(this);
			// Registering the same overlay again replaces its flag, because the map holds one
			// entry per overlay.
			this.overlays.put(overlay, Boolean.valueOf(dismissWhenPaused));
			Logger.debug(getClass(), "registerOverlay: " + overlay
					+ ",dismissWhenPaused=" + dismissWhenPaused);
			return;
		}
	}

	public void hideAllOverlaysOnFinish()
	{
		hideOverlays(true);
	}
}
