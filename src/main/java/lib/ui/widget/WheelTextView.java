package lib.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

/**
 * An extension of TextView that truncates the text based on the width available.
 */
class WheelTextView extends TextView {

    private CharSequence fullText;
    final LWheelView wheel;

    public WheelTextView(LWheelView wheel, Context context) {
        super(context);
        this.wheel = wheel;
    }

    private void truncateText() {
        // Figure out how many letters we can fit.
        CharSequence paintingText = this.fullText;
        int contentWidth = wheel.getContentWidth();

        // Until layout gives the wheel a width, nothing is shown.
        if (contentWidth <= 0) {
            super.setText("");
            return;
        }

        // Build a string from the left to right.
        int measuredWidth = 0;
        int i;

        // Width is summed per character, each rounded up, so the cut may come early. For example,
        // two chars of 7.2 px count as 16.
        for (i = 0; i < paintingText.length(); i++) {
            int width = (int) Math.ceil(Layout.getDesiredWidth(paintingText.charAt(i) + "", wheel.textPaint));

            if (measuredWidth + width > contentWidth) {
                paintingText = paintingText.subSequence(0, i);
                break;
            }

            measuredWidth += width;
        }

        super.setText(paintingText);
    }

    public void setFullText(CharSequence text) {
        this.fullText = text;
        truncateText();
    }

    /**
     * Truncates again after every layout, since the available width can change.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        truncateText();
    }
}
