/*
 * Draws multi-line text as a resizable overlay item, with a vertical two-color gradient fill and
 * an optional gradient outline. setText splits the text into TextLine entries. measureLines
 * measures each line with the current paint and derives the union box textBounds, the extremes
 * minTop/maxBottom and the baseline step lineStep. initSize and fitContent turn those measurements
 * into item bounds, and onDraw re-measures, scales the canvas so the block fills the item, and
 * lets drawLines paint each line. measureLines must run after any text, font, size or spacing
 * change before textBounds or lineStep is read.
 */
package lib.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;

public class GradientTextView extends OverlayItem {
    /**
     * Raw list whose entries are always TextLine objects, cast back when read.
     */
    private ArrayList lines;
    private FontInfo font;
    private final Paint paint;
    private final Rect textBounds;
    /**
     * Smallest top and largest bottom over all lines, relative to each line's baseline so the top
     * is usually negative, and the baseline-to-baseline distance.
     */
    private int minTop, maxBottom, lineStep;
    private int textSize;
    /**
     * Entries 0 and 1 are the fill's top and bottom colors, entries 2 and 3 the outline's, so
     * drawLines needs at least four.
     */
    private int[] gradientColors;
    /**
     * Percent factor in the outline width computed in onDraw; 0 turns the outline off.
     */
    private int strokeScale;
    private int textAlign;
    /**
     * 120 makes each line step 1.2 times the tallest ink height.
     */
    private int lineSpacingPercent;
    private int textAlpha;
    private int horizontalGravity;
    private int verticalGravity;
    private boolean autoSize;

    public GradientTextView(Context context) {
        super(context);

        this.lines = new ArrayList();
        this.font = FontInfo.getBuiltInFonts()[0];
        // Zero means no size chosen yet, which makes initSize pick one from the space it is given.
        this.textSize = 0;
        this.gradientColors = new int[]{Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
        this.strokeScale = 16;
        this.textAlign = 0;
        this.lineSpacingPercent = 120;
        this.textAlpha = 255;
        this.horizontalGravity = 1;
        this.verticalGravity = 4;
        this.autoSize = false;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(false);
        this.paint.setFilterBitmap(true);
        this.paint.setSubpixelText(false);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.textBounds = new Rect();
        this.minTop = this.maxBottom = 0;
        this.lineStep = 0;
    }

    /**
     * Draws in the unscaled text space that onDraw has scaled. The leftmost ink of the block lands
     * 1px in, the first line starts 1px down, and each next line moves down by lineStep.
     */
    private void drawLines(Canvas canvas, float strokeWidth) {
        int dx = -this.textBounds.left + 1;
        float dy = 1.0f;

        this.paint.setStrokeWidth(strokeWidth);

        for (int i = 0; i < this.lines.size(); i++) {
            TextLine textLine = (TextLine) this.lines.get(i);
            int alignmentX = 0;

            // 1: center, 2: right, otherwise left
            if (this.textAlign == 1) {
                // Centers the line's ink inside the block's ink. With block left 0 and right 200
                // and a line from 10 to 110, this gives (0 + 200 - 110 - 10) / 2 = 40, so the ink
                // spans 51 to 151 after the 1px shift.
                alignmentX = (this.textBounds.left + this.textBounds.right - textLine.bounds.right - textLine.bounds.left) / 2;
            } else if (this.textAlign == 2) {
                alignmentX = this.textBounds.right - textLine.bounds.right;
            }

            float x = alignmentX + dx;
            float y = (float) ((int) dy + ((this.lineStep - textLine.bounds.height()) / 2)) - (float) this.minTop;

            // fill with the first color pair, outline with the second
            this.paint.setStyle(Paint.Style.FILL);
            // The gradient runs over this line's own ink height, so every line shows the full
            // color run whatever its height; CLAMP keeps colors fixed beyond it.
            this.paint.setShader(new LinearGradient(0, y + textLine.bounds.top, 0, y + textLine.bounds.bottom,
                    this.gradientColors[0], this.gradientColors[1], Shader.TileMode.CLAMP));
            canvas.drawText(textLine.text, x, y, this.paint);

            // The outline is drawn after the fill so it lies on top of it.
            if (strokeWidth > 0) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setShader(new LinearGradient(0, y + textLine.bounds.top, 0, y + textLine.bounds.bottom,
                        this.gradientColors[2], this.gradientColors[3], Shader.TileMode.CLAMP));
                canvas.drawText(textLine.text, x, y, this.paint);
            }

            dy += this.lineStep;
        }
    }

    /**
     * Nominal height of the text: size times line count times spacing, with an empty list counted
     * as one line. Size 40, 3 lines and 120% give 144.
     */
    private float contentHeight() {
        return (float) this.textSize * Math.max(this.lines.size(), 1) * this.lineSpacingPercent / 100.0f;
    }

    private void measureLines() {
        synchronized (this) {
            int top = 0;
            int bottom = 0;

            // Paint is configured before measuring so the measured bounds match what drawLines
            // later draws.
            this.paint.setAlpha(this.textAlpha);
            this.paint.setTypeface(this.font.getTypeface());
            this.paint.setTextSize(this.textSize);
            this.paint.setStyle(Paint.Style.FILL);

            for (int i = 0; i < this.lines.size(); i++) {
                TextLine textLine = (TextLine) this.lines.get(i);

                this.paint.getTextBounds(textLine.text, 0, textLine.text.length(), textLine.bounds);

                // The first line seeds the extremes. top ends as the smallest top and bottom as the
                // largest bottom.
                if (i <= 0) {
                    this.textBounds.set(textLine.bounds);
                    top = textLine.bounds.top;
                    bottom = textLine.bounds.bottom;
                } else {
                    if (textLine.bounds.left < this.textBounds.left) {
                        this.textBounds.left = textLine.bounds.left;
                    }

                    if (textLine.bounds.right > this.textBounds.right) {
                        this.textBounds.right = textLine.bounds.right;
                    }

                    if (textLine.bounds.top < top) {
                        top = textLine.bounds.top;
                    }

                    if (textLine.bounds.bottom > bottom) {
                        bottom = textLine.bounds.bottom;
                    }
                }
            }

            this.minTop = top;
            this.maxBottom = bottom;
            // Ink from -30 to 10 is 40 high, so at 120% lineStep is 48.
            this.lineStep = this.lineSpacingPercent * (-this.minTop + this.maxBottom) / 100;
            // The bottom is replaced so the box's height is the line-spaced height of all lines
            // rather than the ink height. With no lines the loop sets nothing, lineStep is 0 and
            // the height becomes 0.
            this.textBounds.bottom = this.textBounds.top + this.lineStep * this.lines.size();
        }
    }

    @Override
    public void initSize(int left, int top, int right, int bottom) {
        super.initSize(left, top, right, bottom);

        // Measures at a trial size of 16, then scales the size so the text fills 80% of the space
        // in its tighter direction. With 500x200 available, a 19.2 content height and an 80 width,
        // scaleX is 5 and scaleY about 8.3, so textSize becomes 80.
        if (this.textSize <= 0) {
            int availableWidth = right - left;
            int availableHeight = bottom - top;

            this.textSize = 16;
            this.measureLines();
            float expectedHeight = this.contentHeight();
            // Width comes from the block's aspect ratio applied to the line-spacing height.
            // A block with no height (no text, or only blanks) counts as one pixel high, so the
            // sizes stay finite.
            float expectedWidth = expectedHeight * this.textBounds.width() / Math.max(this.textBounds.height(), 1);
            float percent = 0.8f;
            float scaleX = availableWidth * percent / expectedWidth;
            float scaleY = availableHeight * percent / expectedHeight;
            float scale = Math.min(scaleX, scaleY);

            this.textSize = (int) (this.textSize * scale);
        }
        float contentHeight;
        float contentWidth;
        float x, y;

        // Re-measures at the final size, since the bounds below depend on it.
        this.measureLines();

        contentHeight = this.contentHeight();
        contentWidth = contentHeight * this.textBounds.width() / Math.max(this.textBounds.height(), 1);

        // horizontal: 0 left, 2 right, otherwise center
        if (this.horizontalGravity == 0) {
            x = left;
        } else if (this.horizontalGravity == 2) {
            x = right - contentWidth;
        } else {
            x = (left + right - contentWidth) / 2.0f;
        }

        // vertical: 3 top, 5 bottom, otherwise center
        if (this.verticalGravity == 3) {
            y = top;
        } else if (this.verticalGravity == 5) {
            y = bottom - contentHeight;
        } else {
            y = (top + bottom - contentHeight) / 2.0f;
        }

        // Width follows the measured block's aspect ratio applied to the line-spaced height.
        this.setBounds(x, y, x + contentWidth, y + contentHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = this.getWidth();
        float height = this.getHeight();

        // Re-measures on every draw so changes made through the setters show without an explicit
        // measure call.
        this.measureLines();

        float contentWidth = this.textBounds.width();
        float contentHeight = this.textBounds.height();
        float maxWidth = Math.max(width - 2, 0);
        float maxHeight = Math.max(height - 2, 0);
        // Maps the measured block onto the item less a 1px margin on each side, which matches the
        // 1px offsets in drawLines.
        float scaleX = maxWidth / contentWidth;
        float scaleY = maxHeight / contentHeight;
        float strokeWidth;

        if (this.autoSize) {
            // With autoSize the horizontal scale follows the vertical one so glyphs keep their
            // proportions; adjustBounds keeps the box at the matching ratio.
            scaleX = scaleY;
        }

        canvas.scale(scaleX, scaleY);

        // Width in unscaled text units, so the canvas scale applies to it too. Size 80 and scale
        // 16 give 0.1 * 80 * 16 / 100 = 1.28.
        strokeWidth = 0.1f * this.textSize * this.strokeScale / 100.0f;

        this.drawLines(canvas, strokeWidth);
    }

    @Override
    protected void adjustBounds(RectF oldBounds, RectF newBounds, float dx, float dy) {
        super.adjustBounds(oldBounds, newBounds, dx, dy);

        // Keeps the new width and sets the height from the measured block's ratio around the new
        // vertical center. A 200x50 block resized to width 400 gets height 100.
        if (this.autoSize) {
            float srcWidth = this.textBounds.width();
            float srcHeight = this.textBounds.height();
            float destWidth = newBounds.width();
            float destHeight;
            float centerY = newBounds.centerY();

            if (srcWidth <= 0 || srcHeight <= 0) {
                // Nothing measured yet, so the bounds stay as the parent set them.
                return;
            }

            destHeight = srcHeight * destWidth / srcWidth;
            newBounds.top = centerY - destHeight / 2;
            newBounds.bottom = centerY + destHeight / 2;
        }
    }

    public void setText(String text) {
        // String.split drops trailing empty strings, so "a\n\n" yields one line while "" yields
        // one empty line. Nothing is measured here.
        String[] paragraphs = text.split("\n");
        this.lines.clear();

        for (String paragraph : paragraphs) {
            TextLine textLine = new TextLine(paragraph);

            this.lines.add(textLine);
        }
    }

    public void setFont(FontInfo fontInfo) {
        this.font = fontInfo;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    /**
     * Stores the caller's array itself; later edits to it change what is drawn.
     */
    public void setGradientColors(int[] colors) {
        this.gradientColors = colors;
    }

    public void setStrokeScale(int percent) {
        this.strokeScale = percent;
    }

    public void setTextAlign(int align) {
        // Values outside 0 to 2 fall back to left alignment.
        if (align != 0 && align != 1 && align != 2) {
            align = 0;
        }
        this.textAlign = align;
    }

    public void setLineSpacingPercent(int percent) {
        this.lineSpacingPercent = percent;
    }

    public void setTextAlpha(int alpha) {
        this.textAlpha = alpha;
    }

    public void setGravity(int horizontal, int vertical) {
        // Unknown codes fall back to centering on that axis.
        if (horizontal != 0 && horizontal != 1 && horizontal != 2) {
            horizontal = 1;
        }

        if (vertical != 3 && vertical != 4 && vertical != 5) {
            vertical = 4;
        }

        this.horizontalGravity = horizontal;
        this.verticalGravity = vertical;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /**
     * Sizes the item to the text's natural line-spaced size. With autoSize or no size yet it takes
     * the content size as is; otherwise it keeps the current aspect ratio and sets the height to
     * the content height. Width 300, height 100 and content height 120 give 360x120.
     */
    public void fitContent() {
        float width = this.getWidth();
        float height = this.getHeight();

        this.measureLines();

        float contentHeight = this.contentHeight();
        float contentWidth = contentHeight * this.textBounds.width() / this.textBounds.height();

        if (this.autoSize || width <= 0 || height <= 0) {
            this.setSize(contentWidth, contentHeight);
        } else {
            float destHeight = contentHeight;

            // A difference under one pixel keeps the current height, so rounding alone does not
            // resize the item.
            if (Math.abs(destHeight - height) < 1) {
                destHeight = height;
            }

            float destWidth = width * destHeight / height;

            this.setSize(destWidth, destHeight);
        }
    }

    public void copyFrom(GradientTextView srcItem) {
        super.copyFrom(srcItem);
        this.lines.clear();
        // The TextLine objects are shared with the source, not duplicated, so measuring either
        // item writes into the same bounds.
        this.lines.addAll(srcItem.lines);

        this.font = srcItem.font;
        this.textSize = srcItem.textSize;

        int colorSize = srcItem.gradientColors.length;
        // Colors get a new array so later edits to either item's array do not reach the other.
        this.gradientColors = new int[colorSize];
        System.arraycopy(srcItem.gradientColors, 0, this.gradientColors, 0, colorSize);

        this.strokeScale = srcItem.strokeScale;
        this.textAlign = srcItem.textAlign;
        this.lineSpacingPercent = srcItem.lineSpacingPercent;
        this.textAlpha = srcItem.textAlpha;

        this.horizontalGravity = srcItem.horizontalGravity;
        this.verticalGravity = srcItem.verticalGravity;

        this.autoSize = srcItem.autoSize;
    }

    public String getText() {
        StringBuilder result = new StringBuilder();

        // Joins lines with "\n", which setText splits again; trailing blank lines dropped by
        // setText are not restored.
        for (int i = 0; i < this.lines.size(); i++) {
            TextLine textLine = (TextLine) this.lines.get(i);

            if (i > 0) {
                result.append("\n");
            }

            result.append(textLine.text);
        }

        return result.toString();
    }

    public FontInfo getFont() {
        return this.font;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public int[] getGradientColors() {
        return this.gradientColors;
    }

    public int getStrokeScale() {
        return this.strokeScale;
    }

    public int getTextAlign() {
        return this.textAlign;
    }

    public int getLineSpacingPercent() {
        return this.lineSpacingPercent;
    }

    public int getTextAlpha() {
        return this.textAlpha;
    }

    public int getHorizontalGravity() {
        return this.horizontalGravity;
    }

    public int getVerticalGravity() {
        return this.verticalGravity;
    }

    public boolean isAutoSize() {
        return this.autoSize;
    }

    @Override
    protected void onTransformEnd(boolean modified) {
        super.onTransformEnd(modified);

        if (modified) {
            // Reverses contentHeight to get a size from the resized height, rounded to nearest.
            // Height 144 with 3 lines at 120% gives 14400 / 360 = 40, after which fitContent sizes
            // the box to that text.
            this.textSize = (int) (0.5f + 100.0f * this.getHeight() / (float) (lineSpacingPercent * Math.max(this.lines.size(), 1)));
            this.fitContent();
        }
    }
}
