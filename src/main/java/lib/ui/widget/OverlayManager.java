package lib.ui.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.log.Logger;

public class OverlayManager
{
	/**
	 * Maps each overlay to its Boolean dismissWhenPaused flag. All access to the map holds the
	 * lock on this object.
	 */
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
			// Overlays to remove are collected first and removed after the loop, because removing
			// from the map while iterating its entry set would throw
			// ConcurrentModificationException.
			ArrayList toRemove = new ArrayList();
			Iterator localIterator = this.overlays.entrySet().iterator();
			while (localIterator.hasNext())
			{
				Map.Entry localEntry = (Map.Entry) localIterator.next();
				Overlay localOverlay = (Overlay) localEntry.getKey();
				if (((Boolean) localEntry.getValue()).booleanValue() || finishing)
				{
					localOverlay.dismiss();
					toRemove.add(localOverlay);
				}
				Logger.debug(getClass(), "_hideAllOverlays: "
						+ localOverlay);
			}
			localIterator = toRemove.iterator();
			while (localIterator.hasNext())
			{
				Overlay localOverlay = (Overlay) localIterator.next();
				this.overlays.remove(localOverlay);
			}
			Logger.debug(getClass(), "_hideAllOverlays: final size="
					+ this.overlays.size());
		}
	}

	/**
	 * Dismisses only the overlays registered with dismissWhenPaused set.
	 */
	public void hideAllOverlays()
	{
		hideOverlays(false);
	}

	/**
	 * Unregisters the overlay without dismissing it. An unknown overlay is not an error, and the
	 * flag is only logged.
	 */
	public void hideOverlay(Overlay paramOverlay)
	{
		synchronized (this)
		{
			boolean dismissWhenPaused;
			try
			{
				if (this.overlays.containsKey(paramOverlay))
				{
					dismissWhenPaused = ((Boolean) this.overlays.remove(paramOverlay))
							.booleanValue();
				}
				else
				{
					dismissWhenPaused = true;
				}
			}
			catch (Exception localException)
			{
				dismissWhenPaused = true;
				localException.printStackTrace();
			}
			Logger.debug(getClass(), "hideOverlay: " + paramOverlay + "="
					+ dismissWhenPaused + ", size=" + this.overlays.size());
			return;
		}
	}

	/**
	 * Registering the same overlay again replaces its flag.
	 */
	public void registerOverlay(Overlay paramOverlay, boolean dismissWhenPaused)
	{
		synchronized (this)
		{
			paramOverlay.setOverlayManager(this);
			this.overlays.put(paramOverlay, Boolean.valueOf(dismissWhenPaused));
			Logger.debug(getClass(), "registerOverlay: " + paramOverlay
					+ ",dismissWhenPaused=" + dismissWhenPaused);
			return;
		}
	}

	/**
	 * Dismisses and unregisters every overlay, whatever its flag.
	 */
	public void hideAllOverlaysOnFinish()
	{
		hideOverlays(true);
	}
}
