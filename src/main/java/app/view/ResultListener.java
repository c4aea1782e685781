/*
 * Called by EventHandler for every ViewEvent matching its registration.
 */
package app.view;

public interface ResultListener {
	public void onResult(ViewEvent event);
}
