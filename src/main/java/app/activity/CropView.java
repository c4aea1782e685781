/*
 * Interactive crop selection. onDraw recomputes bitmapRect from the view size on each frame, and
 * onTouchEvent turns finger movement into fractions of that rect to move or resize cropRect. The
 * setters store state and post a redraw, which makes them callable from any thread.
 * getBitmapCropRect returns a copy, so callers never change cropRect directly.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import lib.image.bitmap.PurgeableBitmap;

/**
 * Shows the item's bitmap fitted into the view, drawn with the item's alpha, and the crop rect
 * with a handle at each corner. A drag inside the rect moves it, a drag on a corner resizes it.
 * The crop rect holds fractions (0..1) of the bitmap's size and never leaves [0, 1].
 */
class CropView extends View {
	/**
	 * Smallest width and height of the crop rect as a fraction of the bitmap (5%); corner drags
	 * stop there.
	 */
	private static final float MIN_SIZE = 0.05f;

	private PurgeableBitmap image;
	private int alpha = 255;
	private final RectF cropRect = new RectF(0, 0, 1, 1);
	// Where the bitmap is drawn, in view coordinates.
	private final RectF bitmapRect = new RectF();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 12 dp in pixels. It is the touch radius of a corner and the margin kept on each side of the
	 * bitmap; handles are drawn at half this radius.
	 */
	private final float handleRadius;
	// -1 none, 0..3 the corner (left-top, right-top, left-bottom, right-bottom), 4 the whole rect.
	private int dragMode = -1;
	/**
	 * Last touch position, stored after every event, so each move applies only the change since
	 * the previous event.
	 */
	private float lastX, lastY;

	public CropView(Context context) {
		super(context);
		handleRadius = 12 * context.getResources().getDisplayMetrics().density;
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2);
	}

	/**
	 * May be called off the UI thread (ImportImageTask); the image may be empty.
	 */
	public void setImage(PurgeableBitmap image) {
		this.image = image;
		postInvalidate();
	}

	/**
	 * The alpha (0..255) the bitmap is drawn with.
	 */
	public void setBitmapAlpha(int alpha) {
		this.alpha = alpha;
		postInvalidate();
	}

	public void setBitmapCropRect(RectF rect) {
		cropRect.set(rect);
		postInvalidate();
	}

	public RectF getBitmapCropRect() {
		return new RectF(cropRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = image == null ? null : image.getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// One handle radius of margin on each side keeps the corner handles on screen. Example: a
		// 1000x800 view with radius 24 leaves 952x752, so a 2000x1000 bitmap gets scale min(0.476,
		// 0.752) = 0.476.
		float w = getWidth() - 2 * handleRadius, h = getHeight() - 2 * handleRadius;
		float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
		float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
		// Centres the scaled bitmap. onTouchEvent also uses bitmapRect, so before the first draw
		// it is empty and touches are refused.
		bitmapRect.set((getWidth() - bw) / 2, (getHeight() - bh) / 2, (getWidth() + bw) / 2, (getHeight() + bh) / 2);
		bitmapPaint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);

		framePaint.setStyle(Style.STROKE);
		RectF r = toView();
		canvas.drawRect(r, framePaint);
		framePaint.setStyle(Style.FILL);
		for (int i = 0; i < 4; i++) {
			// Even i picks the left edge and i below 2 the top, which gives the left-top,
			// right-top, left-bottom, right-bottom order used by dragMode.
			canvas.drawCircle(i % 2 == 0 ? r.left : r.right, i < 2 ? r.top : r.bottom, handleRadius / 2, framePaint);
		}
	}

	/**
	 * Maps the fractional crop rect into view coordinates through bitmapRect; for example, left
	 * 0.25 over a 400 px wide bitmapRect starting at x 100 gives 200.
	 */
	private RectF toView() {
		return new RectF(bitmapRect.left + cropRect.left * bitmapRect.width(),
				bitmapRect.top + cropRect.top * bitmapRect.height(),
				bitmapRect.left + cropRect.right * bitmapRect.width(),
				bitmapRect.top + cropRect.bottom * bitmapRect.height());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false declines the gesture, so no move or up events follow for it.
			if (image == null || !image.hasBitmap() || bitmapRect.isEmpty()) {
				return false;
			}
			RectF r = toView();
			// Corner tests run after the inside test and override it, and a later corner wins
			// where circles overlap, so on a tiny rect the right-bottom handle is chosen.
			dragMode = r.contains(x, y) ? 4 : -1;
			for (int i = 0; i < 4; i++) {
				if (Math.hypot(x - (i % 2 == 0 ? r.left : r.right), y - (i < 2 ? r.top : r.bottom)) <= handleRadius) {
					dragMode = i;
				}
			}
			if (dragMode < 0) {
				return false;
			}
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Pixel deltas become fractions of the bitmap: a 40 px move across a 400 px wide
			// bitmapRect gives 0.1.
			float dx = (x - lastX) / bitmapRect.width(), dy = (y - lastY) / bitmapRect.height();
			if (dragMode == 4) {
				// Each offset is limited by the distance to the bitmap edges, so the rect stops at
				// an edge with its size unchanged.
				cropRect.offset(clamp(dx, -cropRect.left, 1 - cropRect.right), clamp(dy, -cropRect.top, 1 - cropRect.bottom));
			} else if (dragMode >= 0) {
				if (dragMode % 2 == 0) {
					// The left edge stays between 0 and MIN_SIZE short of the right edge, so the
					// rect can neither leave the bitmap nor turn inside out.
					cropRect.left = clamp(cropRect.left + dx, 0, cropRect.right - MIN_SIZE);
				} else {
					cropRect.right = clamp(cropRect.right + dx, cropRect.left + MIN_SIZE, 1);
				}
				if (dragMode < 2) {
					cropRect.top = clamp(cropRect.top + dy, 0, cropRect.bottom - MIN_SIZE);
				} else {
					cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + MIN_SIZE, 1);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragMode = -1;
			break;
		}
		// Stored for every action, including DOWN, so the first MOVE measures from the touch-down
		// point.
		lastX = x;
		lastY = y;
		return true;
	}

	private static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}
}
