/*
 * Draws a square where x picks saturation and y picks value for one hue, and lets touches choose a
 * color. The fill is white to the full hue color left to right, overlaid with transparent to black
 * top to bottom. A marker circle shows the selection only while its hue equals the panel's hue.
 * Each touch reports the resulting ARGB color to the listener.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks saturation and value for the current hue.
 */
class SaturationValuePanel extends View {
    private float[] hsvBuffer = new float[3];
    /**
     * The chosen hue, saturation and value; it starts at hue 0 with full saturation and value.
     */
    private float[] selectedHsv = new float[3];
    private float hue = 0;
    private int circleRadius;


    public SaturationValuePanel(Context context){
        super(context);

        selectedHsv[0]=0f;
        selectedHsv[1]=1f;
        selectedHsv[2]=1f;
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        // 10 dp converted to pixels and rounded to nearest; for example, density 2 gives 20.
        circleRadius = (int)(0.5f + (10 * getContext().getResources().getDisplayMetrics().density));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Style.STROKE);
        circlePaint.setStrokeWidth(2);
    }

    public void setHue(float hue){
        this.hue = hue;
        postInvalidate();
    }


    Paint gradientPaint;
    Paint circlePaint;


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        hsvBuffer[0] = hue;
        hsvBuffer[1] = 1f;
        hsvBuffer[2] = 1f;
        int endColor = Color.HSVToColor(hsvBuffer);
        gradientPaint.setShader(
                new LinearGradient(0f, 0f, w, 0f, Color.WHITE,
                        endColor, TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, gradientPaint);
        gradientPaint.setShader(
                new LinearGradient(0f, 0f, 0f, h, Color.TRANSPARENT, Color.BLACK,
                        TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, gradientPaint);
        // This is an exact float comparison, so the marker disappears once setHue moves the panel
        // to a different hue.
        if (selectedHsv[0] == hue) {
            float x = selectedHsv[1] * w;
            float y = (1f - selectedHsv[2]) * h;
            // The marker is black over the light upper-left area (low saturation, high value) and
            // white elsewhere, so it stays visible.
            circlePaint.setColor(selectedHsv[1] < 0.5f &&
            selectedHsv[2] > 0.5f ?
                    Color.BLACK :
                    Color.WHITE);
            canvas.drawCircle(x, y, circleRadius, circlePaint);
        }
    }

    public void setOnColorChangedListener(ColorChangeListener listener){
        colorListener = listener;
    }

    ColorChangeListener colorListener;

    /**
     * Copies the first three values, so the array needs at least three elements.
     */
    public void setHsv(float[] hsvValues) {
       selectedHsv[0] = hsvValues[0];
       selectedHsv[1] = hsvValues[1];
       selectedHsv[2] = hsvValues[2];
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_DOWN &&
                action != MotionEvent.ACTION_UP) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int w = getWidth();
        int h = getHeight();
        x = Math.max(x, 0);
        x = Math.min(x, w);
        y = Math.max(y, 0);
        y = Math.min(y, h);
        // For example, width 300, height 200 and a touch at (75, 50) give saturation 0.25 and
        // value 1 - 0.25 = 0.75.
        float xNormed = x / w;
        float yNormed = y / h;
        // The hue comes from the panel, so the marker shows after a touch.
        selectedHsv[0]=hue;
        selectedHsv[1]=xNormed;
        selectedHsv[2]=1-yNormed;
        if (colorListener!=null){
            try {
                colorListener.onColorChanged(Color.HSVToColor(selectedHsv));
            }catch(Exception e){}
        }
        postInvalidate();
        return true;
    }
}
