/*
 * Queued by Overlay.postEvent; it wraps the payload in an OverlayEvent named after the overlay and
 * swallows any listener exception.
 */
package app.view;

class EventPoster implements Runnable {
	final Overlay owner;
	private final Object payload;

	EventPoster(Overlay owner, Object payload) {
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public void run() {
		try {
			owner.listener.onEvent(new OverlayEvent(owner.getName(), payload));
		} catch (Exception e) {
		}
	}
}
