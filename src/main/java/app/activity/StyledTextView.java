/*
 * Custom View that wraps one GradientTextView. Each setter forwards to it and calls invalidate,
 * and onDraw sizes the text to the view's current bounds before drawing it. The wrapped object is
 * only drawn onto this view's canvas and is not added to any layout.
 */
package app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import lib.overlay.FontInfo;
import lib.overlay.GradientTextView;

/**
 * Preview of the text style in TextStyleEditor: a GradientTextView that keeps its proportions,
 * fitted into the view.
 */
class StyledTextView extends View {
	private final GradientTextView text;

	public StyledTextView(Context context) {
		super(context);
		text = new GradientTextView(context);
		text.setAutoSize(true);
	}

	public void setPreviewText(String s) {
		text.setText(s);
		invalidate();
	}

	public void setColors(int[] colors) {
		text.setGradientColors(colors);
		invalidate();
	}

	public void setOutlineSize(int size) {
		text.setStrokeScale(size);
		invalidate();
	}

	public void setTextAlpha(int alpha) {
		text.setTextAlpha(alpha);
		invalidate();
	}

	public void setLineHeight(int percent) {
		text.setLineSpacingPercent(percent);
		invalidate();
	}

	public void setAlign(int align) {
		text.setTextAlign(align);
		invalidate();
	}

	public void setFont(FontInfo font) {
		text.setFont(font);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Size 0 makes initSize fit the whole text into the view, centred.
		text.setTextSize(0);
		// Sizing runs on every draw, so the preview fits itself again after any resize without
		// separate layout code.
		text.initSize(0, 0, getWidth(), getHeight());
		// draw leaves the canvas transformed.
		canvas.save();
		text.draw(canvas, 1);
		canvas.restore();
	}
}
