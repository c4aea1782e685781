/*
 * Turns each OverlayEvent into a view change notification that carries the overlay event as its
 * object argument.
 */
package app.view;

class ViewEventForwarder implements OverlayListener {
	ViewEventForwarder(PhotoView view) {
		this.view = view;
	}

	@Override
	public void onEvent(OverlayEvent event) {
		// 10 is the "OverlayController" event type
		view.notifyChange(10, 0, 0.0f, event);
	}

	final PhotoView view;
}
