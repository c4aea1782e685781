/*
 * One text line plus its measured ink bounds, filled during measuring.
 */
package lib.overlay;

import android.graphics.Rect;

class TextLine {
    public Rect bounds;
    public String text;

    public TextLine(String text) {
        this.text = text;
        this.bounds = new Rect();
    }
}
