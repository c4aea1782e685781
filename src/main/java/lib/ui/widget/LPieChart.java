/*
 * Draws a pie chart filling the view, one wedge per PieSlice in the list given to setData, each
 * filled with the slice's color and outlined in lineColor. setData caches the sum of all slice
 * values, and onDraw turns each value into an angle as its share of that sum. Wedges are laid end
 * to end from twelve o'clock, in the direction chosen by setDirection.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.List;

/**
 * 원형 파이차트
 * 
 */
public class LPieChart extends View	{
	private List data;
	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	private int total;
	private int lineColor = Color.BLACK;
	private float startAngle;
	private float sweepAngle;
	/**
	 * 1 for clockwise, -1 for counterclockwise; it multiplies every sweep angle.
	 */
	private int direction = 1;

	
	// CONSTRUCTORS

	public LPieChart (Context context) {
		super(context);
	}
	
	public LPieChart (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	// OVERRINDINGS
	
	@Override
	protected void onDraw (Canvas canvas) {
		super.onDraw(canvas);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0x88ff0000);
		fillPaint.setStrokeWidth(0.5f);
		
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(lineColor);
		strokePaint.setStrokeWidth(0.5f);
		
		RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		
		if (data != null) {
			
			// 12시 방향부터 그리기 시작한다
			
			startAngle = -90;
			float angleScale = 360 * direction;
			
			for (int i = 0; i < data.size(); i++) {
				PieSlice slice = (PieSlice) data.get(i);
				fillPaint.setColor(slice.color);
				
				// Share of the cached total times 360, capped at one full turn: with a total of
				// 200, a slice of 50 sweeps 90 degrees, or -90 when counterclockwise.
				sweepAngle = angleScale * Math.min((float) slice.value / (float) this.total, 1);
				canvas.drawArc(rect, startAngle, sweepAngle, true, fillPaint);
				canvas.drawArc(rect, startAngle, sweepAngle, true, strokePaint);
				
				startAngle = startAngle + sweepAngle;
			}
		}
	}

	
	
	// GETTER & SETTERS
	
	public void setData (List data) {
		// The total is recomputed on every call and stays 0 for a null list, in which case onDraw
		// draws no wedges.
		this.data = data;
		
		this.total = 0;
		if (this.data != null) {
			Iterator i = this.data.iterator();
			while (i.hasNext()) {
				PieSlice slice = (PieSlice) i.next();
				this.total += slice.value;
			}
		}
	}

	public void setDirection (boolean clockwise) {
		this.direction = clockwise ? 1 : -1;
	}

	public void setLineColor(int color) {
		this.lineColor = color;
		// postInvalidate lets this setter be called from a thread other than the UI thread.
		this.postInvalidate();
	}
}
