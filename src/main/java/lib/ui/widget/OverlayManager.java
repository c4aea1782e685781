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
	 * or all overlays when paramBoolean (finishing) is set.
	 * */
	private void hideOverlays(boolean paramBoolean)
	{
		synchronized (this)
		{
			Logger.debug(getClass(), "_hideAllOverlays: size="
					+ this.overlays.size() + ",isFinishing="
					+ paramBoolean);
			// Overlays to remove are collected first and removed after the loop, because removing
			// from the map while iterating its entry set would throw
			// ConcurrentModificationException.
			ArrayList localObject1 = new ArrayList();
			Iterator localIterator = this.overlays.entrySet().iterator();
			while (localIterator.hasNext())
			{
				Map.Entry localEntry = (Map.Entry) localIterator.next();
				Overlay localOverlay = (Overlay) localEntry.getKey();
				if (((Boolean) localEntry.getValue()).booleanValue() || paramBoolean)
				{
					localOverlay.dismiss();
					localObject1.add(localOverlay);
				}
				Logger.debug(getClass(), "_hideAllOverlays: "
						+ localOverlay);
			}
			localIterator = localObject1.iterator();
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
			boolean bool;
			try
			{
				if (this.overlays.containsKey(paramOverlay))
				{
					bool = ((Boolean) this.overlays.remove(paramOverlay))
							.booleanValue();
				}
				else
				{
					bool = true;
				}
			}
			catch (Exception localException)
			{
				bool = true;
				localException.printStackTrace();
			}
			Logger.debug(getClass(), "hideOverlay: " + paramOverlay + "="
					+ bool + ", size=" + this.overlays.size());
			return;
		}
	}

	/**
	 * Registering the same overlay again replaces its flag.
	 */
	public void registerOverlay(Overlay paramOverlay, boolean paramBoolean)
	{
		synchronized (this)
		{
			paramOverlay.setOverlayManager(this);
			this.overlays.put(paramOverlay, Boolean.valueOf(paramBoolean));
			Logger.debug(getClass(), "registerOverlay: " + paramOverlay
					+ ",dismissWhenPaused=" + paramBoolean);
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
