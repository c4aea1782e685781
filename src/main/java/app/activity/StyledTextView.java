package app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import lib.overlay.FontInfo;
import lib.overlay.GradientTextView;

/**
 * Preview of the text style in TextStyleEditor: a GradientTextView of fixed size 40 that keeps
 * its proportions, drawn over the whole view.
 */
class StyledTextView extends View {
	private final GradientTextView text;

	public StyledTextView(Context context) {
		super(context);
		text = new GradientTextView(context);
		text.setAutoSize(true);
		text.setTextSize(40);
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
		text.setLineSpacing(size);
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
		text.setBounds(0, 0, getWidth(), getHeight());
		// draw leaves the canvas transformed.
		canvas.save();
		text.draw(canvas, 1);
		canvas.restore();
	}
}
