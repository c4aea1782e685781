/*
 * Carries the posting overlay's name and its payload; only the payload can be read.
 */
package app.view;

public class OverlayEvent {
	private final String name;
	private final Object data;

	public OverlayEvent(String name, Object data) {
		this.name = name;
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
