/*
 * Lets the user drag the knots of the selected channel's tone curve and reports all three channels
 * as lookup tables. onTouch routes each touch to selectPoint, dragPoint, releasePoint or
 * cancelDrag. These share the selected point index, the touch anchor, the finger offset and the
 * saved original point, so a drag must start with a down that hits a point. Each accepted move
 * recomputes the channel and calls updateCurve. A release posts every channel's data through
 * postEvent.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import app.R;

/**
 * Editable tone curve for three channels, each held in a ToneCurve. Point coordinates are
 * fractions of the curve area and are multiplied by getWidth()/getHeight() to get pixels. Touches
 * edit only the selected channel. In combined mode the other two channels then copy its points.
 */
public class ColorCurveOverlay extends Overlay {
	public ColorCurveOverlay(PhotoView view, int size) {
		super(view);

		Context context = view.getContext();

		channels[0] = new ToneCurve(size);
		channels[1] = new ToneCurve(size);
		channels[2] = new ToneCurve(size);
		// reset dereferences every channel, so it must run after all three are created.
		reset();

		// margin serves as the knot radius, the half-size of the hit box, the minimum pixel gap
		// between neighbouring knots and the inset around the curve area.
		margin = context.getResources().getDimensionPixelSize(R.dimen.color_curve_margin);
		touchSlop = context.getResources().getDimensionPixelSize(R.dimen.color_curve_touchslop);
		fillColor = context.getResources().getColor(R.color.color_curve_point);

		curvePath = new Path();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1);
		curvePaint = paint;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1);
		pointPaint = paint;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1);
		// Dashes 8 pixels on and 8 off for the border of the curve area.
		paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
		gridPaint = paint;
	}

	/**
	 * Picks the first point, in array order, whose square of half-side margin contains the touch;
	 * with margin 10, a knot drawn at (100, 50) is hit by touches strictly inside 90..110 by
	 * 40..60.
	 */
	private boolean selectPoint(float x, float y) {
		final int width = getWidth();
		final int height = getHeight();

		x = x - margin;
		y = y - margin;

		selectedPoint = -1;
		PointF[] points = channels[selectedChannel].getPoints();
		for (int i = 0; i < points.length; i++) {
			float px = points[i].x * width;
			float py = points[i].y * height;
			if (x > px - margin &&
					x < px + margin &&
					y > py - margin &&
					y < py + margin) {
				selectedPoint = i;
				// Kept so that cancelDrag can put the knot back.
				originalPoint.set(points[selectedPoint]);
				touchDown.set(x, y);
				// Finger-to-centre offset, subtracted while dragging so that the knot does not
				// jump under the finger.
				touchOffset.set(x - px, y - py);
				break;
			}
		}
		return (selectedPoint != -1);
	}

	private boolean dragPoint(float x, float y) {
		if (selectedPoint == -1) {
			return false;
		}

		final int width = getWidth();
		final int height = getHeight();

		x = x - margin;
		y = y - margin;

		final float moveX = Math.abs(touchDown.x - x);
		final float moveY = Math.abs(touchDown.y - y);
		// Moves under touchSlop on both axes are consumed but ignored; touchDown only advances
		// once a move passes the slop, so slow drags build up until they cross it.
		if (moveX < touchSlop && moveY < touchSlop) {
			return true;
		}

		touchDown.set(x, y);
		x = x - touchOffset.x;
		y = y - touchOffset.y;

		float minX = 0, maxX = 0, minY = 0, maxY = 0;

		PointF[] points = channels[selectedChannel].getPoints();
		// For an end knot, the dominant axis of the move decides its behaviour. A mostly
		// horizontal move slides it along the top or bottom edge: y snaps to 0 above margin or to
		// height below height - margin, and is otherwise dropped. A mostly vertical move is kept
		// only while x is within margin of its own side edge.
		if (selectedPoint <= 0 || selectedPoint >= points.length - 1) {
			// end points stay on the border of the curve area
			if (moveX > moveY) {
				if (selectedPoint <= 0) {
					minX = 0;
					maxX = points[selectedPoint + 1].x * width - margin;
				} else {
					minX = points[selectedPoint - 1].x * width + margin;
					maxX = width;
				}

				if (y < margin) {
					maxY = minY;
				} else if (y > height - margin) {
					minY = height;
					maxY = height;
				} else {
					return true;
				}
			} else {
				if (selectedPoint <= 0) {
					if (x < margin) {
						minX = 0;
						maxX = 0;
					} else {
						return true;
					}
				} else {
					if (x > width - margin) {
						minX = width;
						maxX = width;
					} else {
						return true;
					}
				}

				maxY = height;
			}
		} else {
			// Inner knots keep at least margin pixels from each neighbour and may take any height;
			// with width 400, margin 10 and neighbours at 0.25 and 0.5, x is clamped to 110..190.
			minX = points[selectedPoint - 1].x * width + margin;
			maxX = points[selectedPoint + 1].x * width - margin;
			maxY = height;
		}

		x = Math.min(Math.max(x, minX), maxX);
		y = Math.min(Math.max(y, minY), maxY);

		// Stored back as fractions of the curve area.
		points[selectedPoint].x = x / width;
		points[selectedPoint].y = y / height;

		channels[selectedChannel].recompute();
		updateCurve(false);
		// A direct invalidate is needed because updateCurve only posts a redraw outside combined
		// mode.
		invalidateView();

		return true;
	}

	/**
	 * In combined mode the other two channels receive the selected channel's points via setPoints,
	 * and forceSaving also posts the tables; otherwise only a redraw is posted.
	 */
	private void updateCurve(boolean forceSaving) {
		if (combined) {
			for (int i = 0; i < 3; i++) {
				if (i == selectedChannel) {
					continue;
				}

				channels[i].setPoints(channels[selectedChannel].getPoints());
			}

			if (forceSaving) {
				saveChannels();
			}
		} else {
			postInvalidateView();
		}
	}

	private boolean releasePoint(float x, float y) {
		if (selectedPoint == -1) {
			return false;
		}

		// Clearing the selection ends the drag; the save then posts all three channels, not just
		// the edited one.
		selectedPoint = -1;
		saveChannels();

		return true;
	}

	/**
	 * Restores the point saved in selectPoint, in every channel in combined mode, and posts no save
	 * event, so listeners never see the aborted drag.
	 */
	private boolean cancelDrag(float x, float y) {
		if (selectedPoint == -1) {
			return false;
		}

		PointF points[] = channels[selectedChannel].getPoints();
		points[selectedPoint].set(originalPoint);
		channels[selectedChannel].recompute();
		updateCurve(false);

		selectedPoint = -1;
		postInvalidateView();

		return true;
	}

	private void saveChannels() {
		// One lookup table per channel, in channel order, delivered later on the view's thread
		// through postEvent.
		int[][] lookupTables = new int[3][];
		for (int i = 0; i < channels.length; i++) {
			lookupTables[i] = channels[i].getData();
			channels[i].setName("Channel " + i);
		}
		postEvent(lookupTables);
	}

	@Override
	public String getName() {
		return "ColorCurve";
	}

	public void setSelectedChannel(int channel) {
		synchronized (this) {
			// Out-of-range values are clamped: 5 selects 2 and -1 selects 0.
			channel = Math.min(Math.max(0, channel), 2);
			selectedChannel = channel;
			postInvalidateView();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		synchronized (this) {
			if (!isEnabled()) {
				return;
			}
			int width = getWidth();
			int height = getHeight();

			PointF points[] = channels[selectedChannel].getPoints();
			PointF controlPoint1[] = channels[selectedChannel].getControlPoints1();
			PointF controlPoint2[] = channels[selectedChannel].getControlPoints2();

			// Moves the origin to the top-left corner of the curve area.
			canvas.translate(1 + margin, 1 + margin);

			int color = Color.YELLOW;
			if (!combined) {
				// red, green or blue for the selected channel
				color = 0xFF0000 >> (selectedChannel * 8);
				// Adds full alpha, which the shift leaves at zero; channel 1 gives 0xFF00FF00.
				color |= 0xFF000000;
			}

			// save/restore scopes only the clip, which keeps curve overshoot inside the area; the
			// translate above stays in force for the knots and the border.
			canvas.save();
			curvePath.reset();
			// Segment i-1 to i uses control points i-1, so both control arrays need at least
			// points.length - 1 entries.
			curvePath.moveTo(points[0].x * width, points[0].y * height);
			for (int i = 1; i < points.length; i++) {
				curvePath.cubicTo(
						controlPoint1[i - 1].x * width, controlPoint1[i - 1].y * height,
						controlPoint2[i - 1].x * width, controlPoint2[i - 1].y * height,
						points[i].x * width, points[i].y * height);
			}
			canvas.clipRect(0, 0, width, height);
			canvas.drawPath(curvePath, curvePaint);
			canvas.restore();

			// Knots are drawn twice, filled with fillColor and then outlined in the channel
			// colour, with radius margin to match the hit box in selectPoint.
			pointPaint.setStyle(Paint.Style.FILL);
			pointPaint.setColor(fillColor);
			for (int i = 0; i < points.length; i++) {
				canvas.drawCircle(points[i].x * width, points[i].y * height, margin, pointPaint);
			}
			pointPaint.setStyle(Paint.Style.STROKE);
			pointPaint.setColor(color);
			for (int i = 0; i < points.length; i++) {
				canvas.drawCircle(points[i].x * width, points[i].y * height, margin, pointPaint);
			}

			canvas.drawRect(0, 0, width, height, gridPaint);
		}
	}

	public void setCombined(boolean combined) {
		synchronized (this) {
			if (this.combined != combined) {
				this.combined = combined;
				// Switching on copies the selected channel into the others and posts the tables;
				// switching off only posts a redraw, because combined is already false when
				// updateCurve runs.
				updateCurve(true);
			}
		}
	}

	@Override
	public boolean onTouch(int action, float x, float y) {
		if (!isEnabled()) {
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (selectPoint(x, y)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragPoint(x, y)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (releasePoint(x, y)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (cancelDrag(x, y)) {
				return true;
			}
			break;
		}

		return false;
	}

	@Override
	public void reset() {
		synchronized (this) {
			selectedChannel = 0;
			combined = true;
			for (int i = 0; i < channels.length; i++) {
				channels[i].reset();
			}
		}
	}

	public int getSelectedChannel() {
		return selectedChannel;
	}

	public boolean isCombined() {
		return combined;
	}

	@Override
	public int getWidth() {
		// The curve area is the view size less margin on each side and 3 pixels; a 500-pixel view
		// with margin 10 gives 477.
		return super.getWidth() - 2 * margin - 3;
	}

	@Override
	public int getHeight() {
		return super.getHeight() - 2 * margin - 3;
	}

	private int selectedChannel = 0;

	private boolean combined = true;
	private final ToneCurve channels[] = new ToneCurve[3];
	private final Path curvePath;
	private final Paint curvePaint;
	private final Paint pointPaint;
	private final Paint gridPaint;
	private final int margin;
	private final int touchSlop;
	private final int fillColor;
	/**
	 * -1 means no knot is selected, and every drag handler checks it first.
	 */
	private int selectedPoint = -1;
	private final PointF originalPoint = new PointF();
	private final PointF touchDown = new PointF();
	private final PointF touchOffset = new PointF();
}
