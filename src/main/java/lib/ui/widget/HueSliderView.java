/*
 * Shows a hue ramp image stretched to fill the view and draws a white line at the current hue,
 * with 360 at the top and 0 at the bottom. A touch sets the hue from its vertical position and
 * tells the listener; setHue sets it from code without calling the listener.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Vertical hue ramp with a line marking the selected hue.
 */
class HueSliderView extends ImageView {
    private float hue;
    private OnHueChangedListener listener;

    public HueSliderView(Context context) {
        super(context);
        setImageResource(R.drawable.hue_ramp);
        setScaleType(ImageView.ScaleType.FIT_XY);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(2);

    }

    public void setHue(float hue) {
        // The modulo turns 360 into 0, so that hue is drawn at the bottom.
        this.hue = hue % 360f;
        postInvalidate();
    }

    Paint linePaint;

    public void setOnHueChangedListener(OnHueChangedListener listener) {
        this.listener = listener;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();
        // For example, with height 200 and hue 90: (360 - 90) * 200 / 360 = 150 px from the top.
        float position = (360f - hue) * h / 360f;
        canvas.drawLine(0, position, w, position, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_DOWN &&
                action != MotionEvent.ACTION_UP) {
            return false;
        }
        float y = event.getY();
        y = Math.max(y, 0f);
        int h = getHeight();
        y = Math.min(y, h);
        // y is clamped to 0..height first. y 0 gives 360, which the modulo turns into 0, the same
        // as the bottom.
        float newHue = 360f - (y * (360f / h));
        this.hue = newHue % 360f;
        if (listener != null) {
            // Listener exceptions are swallowed so the touch is still consumed and redrawn.
            try {
                listener.onHueChanged(this.hue);
            } catch (Exception e) {
            }
        }
        postInvalidate();
        return true;
    }
}
