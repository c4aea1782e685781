/*
 * Shows progress as a circle by drawing the background drawable and, over it, an offscreen bitmap
 * holding the foreground drawable with the not-yet-reached sector erased. The view's size is fixed
 * by the background's intrinsic dimensions, and both drawables are bounded to it. setProgress
 * clamps the value, rebuilds the bitmap through redraw and then invalidates, so onDraw only
 * composites the cached layers. The bitmap is recycled when the view leaves the window and is
 * recreated on demand by ensureBitmap.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 원형으로 진행 상태를 표시하는 위젯
 * 
 */
public class LProgressCircle extends View {
	private Paint clearPaint;
	private Paint textPaint;
	/**
	 * Offscreen layer of width by height pixels, created lazily so it can be rebuilt after
	 * recycleBitmap.
	 */
	private Bitmap buffer;
	private int width, height;
	private int progress = 0;
	private int min = 0;
	private int max = 100;
	private String text = null;
	private int textSize = 12;
	private int textColor = Color.WHITE;
	private Drawable background;
	private Drawable foreground;

	// CONSTRUCTORS

	public LProgressCircle(Context context) {
		super(context);
		init();
	}

	public LProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// IMPLEMENTATIONS

	private void init() {
		background = this.getContext().getResources()
				.getDrawable(R.drawable.progress_background);
		this.width = background.getIntrinsicWidth();
		this.height = background.getIntrinsicHeight();
		background.setBounds(0, 0, width, height);

		foreground = this.getContext().getResources()
				.getDrawable(R.drawable.progress_foreground);
		foreground.setBounds(0, 0, width, height);

		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		clearPaint.setStyle(Paint.Style.FILL);
		clearPaint.setColor(Color.TRANSPARENT);
		// CLEAR mode makes anything drawn with this paint erase pixels to transparent instead of
		// painting over them.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		textPaint = new Paint();
		textPaint.setLinearText(false);
		textPaint.setAntiAlias(true);
		textPaint.setSubpixelText(false);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);

		redraw();
	}

	private void ensureBitmap() {
		synchronized (this) {
			if (buffer == null) {
				buffer = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}
		}
	}

	private void recycleBitmap() {
		synchronized (this) {
			if (this.buffer != null) {
				this.buffer.recycle();
				this.buffer = null;
				System.gc();
			}
		}
	}

	private void redraw() {
		ensureBitmap();

		Canvas canvas = new Canvas(buffer);
		canvas.drawRect(0, 0, width, height, clearPaint);

		foreground.draw(canvas);

		RectF rect = new RectF(0, 0, width, height);
		float angle = 360;
		// When max is not above min, the range is empty and the full circle is shown.
		if (this.max > this.min)
			angle = 360
					* Math.min(
							(float) (this.progress - this.min) / (this.max - this.min), 1);

		// Erases from the progress end back round to twelve o'clock: at 25 out of 0..100 the angle
		// is 90, so the sector starting at 0 degrees and sweeping 270 is cleared, leaving the
		// top-right quarter.
		canvas.drawArc(rect, -90 + angle, 360 - angle, true, clearPaint);

		if (text != null) {
			float textWidth = textPaint.measureText(text, 0, text.length());
			float textHeight = textPaint.getTextSize();
			float d = textPaint.descent();

			int xPos = (int) ((width - textWidth) / 2);
			// The baseline sits at half of the text size plus the view height, which roughly
			// centers the text vertically.
			int yPos = (int) ((textHeight + height) / 2);

			canvas.drawText(text, 0, text.length(), xPos, yPos, textPaint);
		}
	}

	// OVERRIDINGS

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The buffer is recreated here if it was recycled on detach; it holds the drawn progress
		// again only after redraw runs.
		ensureBitmap();
		background.draw(canvas);
		canvas.drawBitmap(buffer, 0, 0, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		recycleBitmap();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthMaxSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightMaxSize = MeasureSpec.getSize(heightMeasureSpec);
		int resultWidth = width;
		int resultHeight = height;

		// WIDTH

		if (widthMode == MeasureSpec.EXACTLY) {
			resultWidth = width;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			resultWidth = Math.min(width, widthMaxSize);
		} else {
			resultWidth = width;
		}

		// HEIGHT

		if (heightMode == MeasureSpec.EXACTLY) {
			resultHeight = height;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			resultHeight = Math.min(height, heightMaxSize);
		} else {
			resultHeight = height;
		}

		this.setMeasuredDimension(resultWidth, resultHeight);
	}

	// GETTER & SETTERS

	public void setProgress(int progress, String text) {
		// Clamped into the current range before redraw, so values outside min..max show as empty
		// or full.
		this.progress = Math.min(Math.max(progress, this.min), this.max);
		this.text = text;
		this.redraw();
		this.postInvalidate();
	}

	public void setProgressTextColor(int color) {
		this.textColor = color;
		// Takes effect at the next setProgress, since the text is only painted during redraw.
		this.textPaint.setColor(this.textColor);
	}
	
	public void setProgressTextSize(int size) {
		this.textSize = size;
		this.textPaint.setTextSize(this.textSize);
	}

	/**
	 * The stored progress is not re-clamped or redrawn until setProgress is called again.
	 */
	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
	}
}
