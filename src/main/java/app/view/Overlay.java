/*
 * Base for layers drawn over a PhotoView. Sizes come from the view, or 0 without one.
 * invalidateView redraws at once, while postInvalidateView posts the redraw. postEvent queues an
 * EventPoster on the view only when both a listener and a view are set. enabled starts false, and
 * subclasses consult isEnabled before drawing or handling touches.
 */
package app.view;

import android.graphics.Canvas;

public abstract class Overlay {
	abstract void draw(Canvas canvas);

	abstract boolean onTouch(int action, float x, float y);

	abstract void reset();

	public abstract String getName();

	public Overlay(PhotoView view) {
		this.view = view;
	}

	public void setListener(OverlayListener listener) {
		this.listener = listener;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		postInvalidateView();
	}

	public int getWidth() {
		return view == null ? 0 : view.getWidth();
	}

	public int getHeight() {
		return view == null ? 0 : view.getHeight();
	}

	public void invalidateView() {
		if (view != null) {
			view.invalidate();
		}
	}

	public void postInvalidateView() {
		if (view != null) {
			view.postInvalidate();
		}
	}

	protected void postEvent(Object payload) {
		if (listener != null && view != null) {
			// The listener runs later from the view's queue, not inside this call.
			view.post(new EventPoster(this, payload));
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	OverlayListener listener;
	private final PhotoView view;
	private boolean enabled;
}
