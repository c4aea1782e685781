/*
 * Base class for image filters, with a key, a display name, an ordered list of Setting objects, a
 * property map and a session-value map, each owned by one instance. The constructor calls reset,
 * which returns every setting to its default, clears both maps and then runs init. Because this
 * happens inside the superclass constructor, a subclass's init runs before that subclass's own
 * field initializers and constructor body, and before it adds any settings. Subclasses implement
 * apply and add their settings with addSetting.
 */
package lib.image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import lib.resmap.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFilter {
	private final String					name;
	private final String					key;
	
	private final ArrayList					settings			= new ArrayList();
	private final HashMap					properties			= new HashMap();
	private final HashMap					sessionValues		= new HashMap();
	
	private final Context context;

	public BaseFilter(Context context, String key, final String name) {
		super();

		this.context = context;
		this.key = key;
		this.name = name;

		this.reset();
	}

	public final String getKey() {
		return key;
	}

	protected String getString(final int idRes) {
		return StringResources.getString(context, idRes);
	}
	
	/**
	 * Clears only the session values; settings and properties keep their state.
	 */
	public void clearSessionValues(){
		this.sessionValues.clear();
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return name;
	}

	public boolean hasOverlay() {
		return false;
	}

	public boolean isFullResolution() {
		return false;
	}

	/**
	 * Default preferred size is 20dp, turned into pixels for the device density.
	 */
	public int getPreferredSize() {
		return dpToPx(20);
	}

	/**
	 * Responsible of processing source bitmap
	 * 
	 * @param src
	 *            Source bitmap
	 * @param dst
	 *            Destination bitmap
	 * @param showOverlay
	 *            Should show the overlay frame
	 */
	public abstract Rect apply(Bitmap src, Bitmap dst, boolean showOverlay);

	protected void init() {}

	protected final void addSetting(final Setting setting) {
		settings.add(setting);
	}

	/**
	 * An out-of-range index gives null instead of throwing; ArrayList.get throws
	 * IndexOutOfBoundsException, and ArrayIndexOutOfBoundsException is one of its subclasses.
	 */
	public final Setting getSetting(final int index) {
		try {
			return (Setting) settings.get(index);
		} catch(final ArrayIndexOutOfBoundsException aiout) {}
		catch(final IndexOutOfBoundsException ioout) {}
		return null;
	}

	/**
	 * Returns the internal list itself, so a caller's changes to it change this filter's settings.
	 */
	public final List getSettings() {
		return settings;
	}

	protected void putProperty(final String key, final Object value) {
		properties.put(key, value);
	}

	public Object getProperty(final String key) {
		return properties.get(key);
	}

	public void putSessionValue(final String key, final Object value) {
		sessionValues.put(key, value);
	}

	public Object getSessionValue(final String key) {
		return sessionValues.get(key);
	}

	public final void resetSettings() {
		for(final Iterator iter = settings.iterator(); iter.hasNext();) {
			((Setting) iter.next()).reset();
		}
	}

	public final boolean hasChangedSettings() {
		for(final Iterator iter = settings.iterator(); iter.hasNext();) {
			if(((Setting) iter.next()).isChanged()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Order matters: settings go back to their defaults and both maps are emptied before init
	 * runs, so init starts from empty properties. Any exception thrown by init is swallowed here.
	 */
	public final void reset() {
		this.resetSettings();

		properties.clear();
		sessionValues.clear();

		try {
			this.init();
		} catch(final Exception e) {}
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 20dp gives 30.0 + 0.5, which is 30; at density
	 * 2.625 it gives 52.5 + 0.5, which is 53.
	 */
	protected int dpToPx(final int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) ((dp * scale) + 0.5f);
	}
}
