/*
 * Pairs a path with a stroke colour and width. The copy constructor builds a new Path, so later
 * edits to the copy leave the source alone. draw skips empty paths and overwrites the paint's
 * colour, width and style.
 */
package app.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class ColoredPath {
	public ColoredPath(Path path, int color, int width) {
		this.path = path;
		this.color = color;
		this.width = width;
	}

	public ColoredPath(ColoredPath other) {
		path = new Path();
		path.addPath(other.path);
		color = other.color;
		width = other.width;
	}

	public void draw(Canvas canvas, Paint paint) {
		if (!path.isEmpty()) {
			paint.setColor(color);
			paint.setStrokeWidth(width);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
		}
	}

	public final Path path;
	public int color;
	public int width;
}
