/*
 * Draws red, green and blue histograms as vertical lines, each channel over the others in a fixed
 * order that ends with the selected one. setHistogram turns raw bin counts into 0..1 curves and
 * asks for a redraw with postInvalidate. It can run off the UI thread. setSelectedChannel, the
 * reference swap and onDraw all synchronize on the view.
 */
package app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.view.View;

import java.util.Arrays;

class HistogramView extends View {

	private float[][] curves;
	private long[][] histogram;

	private int selectedChannel = 0; // 0=Red,1=Green,2=Blue

	// Drawing order of the channels; the selected channel is drawn last.
	private int[] channelOrder = new int[] { 0, 1, 2 };
	private final Paint paint;

	public HistogramView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		paint.setStyle(Style.STROKE);
		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeCap(Cap.ROUND);
		paint.setStrokeWidth(1);
	}

	/**
	 * Moves the selected channel to the end of the order, for example channel 1 gives {0, 2, 1}.
	 * An index outside 0..2 leaves {0, 1, 2}.
	 */
	public void setSelectedChannel(int channel) {
		synchronized (this) {
			selectedChannel = channel;
			int i = 0;
			for (int c = 0; c < channelOrder.length; c++) {
				if (c != selectedChannel) {
					channelOrder[i++] = c;
				}
			}
			if (i < channelOrder.length) {
				channelOrder[i++] = selectedChannel;
			}
		}
	}

	/**
	 * Each channel needs at least 256 bins, since the top 15 are read from index 255 down.
	 */
	public void setHistogram(long[][] histogram) {
		if (histogram == null) {
			return;
		}

		// Scale by the average of the 15 largest bins of each channel.
		long[] maxArray = new long[3];
		for (int channel = 0; channel < 3; channel++) {
			// Sorting a clone leaves the caller's bins in order.
			long array[] = histogram[channel].clone();
			Arrays.sort(array);
			long total = 0;
			for (int i = 0; i < 15; i++) {
				total += array[255 - i];
			}
			maxArray[channel] = total / 15;
		}
		// At least 1, so an all-zero histogram divides by 1 rather than 0.
		long maxValue = Math.max(Math.max(maxArray[0], Math.max(maxArray[1], maxArray[2])), 1);

		float[][] curves = new float[3][];
		for (int channel = 0; channel < 3; channel++) {
			curves[channel] = new float[256];
			for (int x = 0; x < 256; x++) {
				// 0 means a full-height bar and 1 an empty one. With maxValue 1000, a bin of 500
				// gives 0.5, and bins above 1000 clip to full height.
				curves[channel][x] = 1.f - Math.min(1.f, (float) histogram[channel][x] / maxValue);
			}
		}

		synchronized (this) {
			this.histogram = histogram;
			this.curves = curves;
		}
		// postInvalidate is used because the caller may be a worker thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			super.onDraw(canvas);
			if (histogram == null) {
				return;
			}

			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
			int width = getWidth();
			int height = getHeight();

			canvas.translate(paddingLeft, paddingTop);
			width -= paddingLeft + paddingRight;
			height -= paddingTop + paddingBottom;
			// Pixels per bin. Column x reads bin (int)(0.5 + x / widthRatio), clamped to 0..255.
			// With width 512 the ratio is 2, so x = 5 reads bin 3.
			final float widthRatio = width / 256.f;
			for (int i = 0; i < channelOrder.length; i++) {
				int channel = channelOrder[i];
				float curve[] = curves[channel];
				// Channel 0 gives 0xffff0000 (red), 1 gives green and 2 gives blue.
				paint.setColor((0xff << 24) | (0xff << (16 - 8 * channel)));
				for (int x = 0; x < width; x++) {
					// Each column runs from the bottom edge up to height times the curve value.
					canvas.drawLine(x, height, x, height * curve[Math.max(0, Math.min((int) (0.5f + x / widthRatio), 255))], paint);
				}
			}
		}
	}

}
