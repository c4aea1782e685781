/*
 * Receives overlay events from EventPoster on the view's queue.
 */
package app.view;

public interface OverlayListener {
	public abstract void onEvent(OverlayEvent event);
};
