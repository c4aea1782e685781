/*
 * Holds a curve's control points and the Bezier handles derived from them. reset and setPoints
 * both end in recompute, and recompute must also be called after points are edited in place
 * through getPoints. getData then samples the current points and handles into the table that
 * filters use.
 */
package app.view;

import android.graphics.PointF;

/**
 * One tone-curve channel. Points are fractions 0..1 of the curve area with y pointing down, so
 * y=0 is output 255. The curve through them is a monotone cubic (Fritsch-Carlson slopes), drawn
 * as one Bezier segment per pair of points and sampled into a 256-entry lookup table.
 */
public class ToneCurve {
	/**
	 * size must be at least 2, since one segment needs two points; a smaller size throws here or
	 * in recompute.
	 */
	public ToneCurve(int size) {
		points = new PointF[size];
		controlPoints1 = new PointF[size - 1];
		controlPoints2 = new PointF[size - 1];
		slopes = new float[size];
		for (int i = 0; i < size; i++) {
			points[i] = new PointF();
		}
		for (int i = 0; i < size - 1; i++) {
			controlPoints1[i] = new PointF();
			controlPoints2[i] = new PointF();
		}
		reset();
	}

	/**
	 * The live array, not a copy; edits take effect once recompute runs.
	 */
	public PointF[] getPoints() {
		return points;
	}

	public PointF[] getControlPoints1() {
		return controlPoints1;
	}

	public PointF[] getControlPoints2() {
		return controlPoints2;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Evenly spaced points on the diagonal: the identity curve.
	 */
	public void reset() {
		int n = points.length;
		for (int i = 0; i < n; i++) {
			// For example, n=5 gives x 0, 0.25, 0.5, 0.75, 1 with y 1, 0.75, 0.5, 0.25, 0.
			float f = (float) i / (n - 1);
			points[i].set(f, 1 - f);
		}
		recompute();
	}

	public void setPoints(PointF[] src) {
		for (int i = 0; i < points.length; i++) {
			// src needs at least points.length entries; values are copied into the existing PointF
			// objects, so src is not kept.
			points[i].set(src[i]);
		}
		recompute();
	}

	public void recompute() {
		int n = points.length;
		float[] secants = new float[n - 1];
		for (int i = 0; i < n - 1; i++) {
			float dx = points[i + 1].x - points[i].x;
			// Points with equal or decreasing x get secant 0 instead of a division by zero.
			secants[i] = (dx > 0) ? (points[i + 1].y - points[i].y) / dx : 0;
		}
		// Tangents: one-sided at the ends, the mean of both secants inside, flat at a turn.
		slopes[0] = secants[0];
		slopes[n - 1] = secants[n - 2];
		for (int i = 1; i < n - 1; i++) {
			// For example, secants 2 and -1 at a peak give slope 0, while secants 1 and 3 give 2.
			slopes[i] = (secants[i - 1] * secants[i] <= 0) ? 0 : (secants[i - 1] + secants[i]) / 2;
		}
		// Fritsch-Carlson: a flat segment gets flat ends, and (a,b) is kept inside the circle of
		// radius 3 so no segment overshoots.
		for (int i = 0; i < n - 1; i++) {
			if (secants[i] == 0) {
				slopes[i] = 0;
				slopes[i + 1] = 0;
			} else {
				float a = slopes[i] / secants[i];
				float b = slopes[i + 1] / secants[i];
				float s = a * a + b * b;
				if (s > 9) {
					// For example, a=3 and b=3 give s=18 and t=3/sqrt(18)≈0.707, so both slopes
					// shrink to about 2.12 times the secant and lie on the circle.
					float t = 3 / (float) Math.sqrt(s);
					slopes[i] = t * a * secants[i];
					slopes[i + 1] = t * b * secants[i];
				}
			}
		}
		for (int i = 0; i < n - 1; i++) {
			float dx = (points[i + 1].x - points[i].x) / 3;
			// Each handle sits a third of the way in from its end point along that point's
			// tangent, which is the Hermite cubic written as a Bezier.
			controlPoints1[i].set(points[i].x + dx, points[i].y + slopes[i] * dx);
			controlPoints2[i].set(points[i + 1].x - dx, points[i + 1].y - slopes[i + 1] * dx);
		}
	}

	/**
	 * The controls split each segment's x range in thirds, so x runs linearly with the Bezier
	 * parameter and t = (x - x_i) / dx. Outside the end points the curve stays at their level.
	 */
	public int[] getData() {
		int n = points.length;
		int[] data = new int[256];
		for (int v = 0; v < 256; v++) {
			float x = v / 255f;
			float y;
			if (x <= points[0].x) {
				y = points[0].y;
			} else if (x >= points[n - 1].x) {
				y = points[n - 1].y;
			} else {
				int i = 0;
				// A linear search from the first segment; it stops because x lies below the last
				// point's x in this branch.
				while (x > points[i + 1].x) {
					i++;
				}
				float t = (x - points[i].x) / (points[i + 1].x - points[i].x);
				float u = 1 - t;
				y = u * u * u * points[i].y + 3 * u * u * t * controlPoints1[i].y
						+ 3 * u * t * t * controlPoints2[i].y + t * t * t * points[i + 1].y;
			}
			// Flips y back to an output level; for example, y=0.25 gives round(191.25)=191, and
			// the clamp absorbs any float overshoot.
			data[v] = Math.min(Math.max(Math.round(255 * (1 - y)), 0), 255);
		}
		return data;
	}

	private final PointF[] points;
	private final PointF[] controlPoints1;
	private final PointF[] controlPoints2;
	private final float[] slopes;
	private String name;
}
