/*
 * Shows a bitmap on the canvas, optionally cropped and locked to the crop's aspect ratio.
 * loadFromUri decodes a downsampled image into the sticker's PurgeableBitmap, and initSize picks a
 * default size between half and 80% of the container. While fitToBounds is set, adjustBounds and
 * fitBitmapToBounds keep the bounds at the crop's aspect ratio. onDraw maps the cropped region
 * onto the bounds. copyFrom and setBitmap can share a PurgeableBitmap between stickers, and
 * bitmapShared records this so a later load gets a new object instead of writing into the shared
 * one.
 */
package lib.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import lib.image.bitmap.BitmapUtils;
import lib.image.bitmap.PurgeableBitmap;

public class ImageSticker extends OverlayItem
{
    private final Paint bitmapPaint;
    /**
     * Range 0 to 255; it is applied to bitmapPaint on each draw.
     */
    private int alpha = 255;
    private PurgeableBitmap bitmap;
    /**
     * True when the bitmap came from another sticker or from setBitmap; loadFromUri and copyFrom
     * check it before reusing or recycling the bitmap.
     */
    private boolean bitmapShared = false;
    private boolean fitToBounds = true;
    /**
     * Fractions of the bitmap's width and height; (0, 0, 1, 1) is the whole image.
     */
    private RectF cropRect = new RectF(0, 0, 1, 1);

    public ImageSticker(Context context)
    {
        super(context);
        this.bitmap = new PurgeableBitmap(context);
        this.bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(false);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setSubpixelText(false);
    }

    /**
     * Returns 0 on success, 1 when the uri is null or can't be opened, 2 when decoding yields no
     * bitmap, and 3 on running out of memory.
     */
    public int loadFromUri(Uri uri)
    {
        if (uri == null)
            return 1;

        ParcelFileDescriptor pfd;
        try
        {
            pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");
        }
        catch (FileNotFoundException e)
        {
            return 1;
        }

        FileDescriptor fd = pfd.getFileDescriptor();
        try
        {
            // The first decode reads only the dimensions because inJustDecodeBounds is set. The
            // sample size is then chosen from those dimensions and the 1024 * 1024 limit, and the
            // second decode reads the pixels.
            final long maxSize = 1024L * 1024;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false;
            options.inScaled = false;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            options.inSampleSize = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight, maxSize);
            options.inJustDecodeBounds = false;

            /* Create new bitmap from file*/
            Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
            // The finally block below still closes the descriptor on this early return.
            if (bm == null)
                return 2;

            // A shared bitmap is replaced rather than overwritten, so the sticker it came from
            // keeps its image.
            if (bitmapShared)
            {
                bitmap = new PurgeableBitmap(getContext());
                bitmapShared = false;
            }
            bitmap.setBitmap(bm);
            fitBitmapToBounds();
            cropRect.set(0, 0, 1, 1);
        }
        catch (OutOfMemoryError e)
        {
            // Running out of memory leaves the previous bitmap in place, and the descriptor is
            // still closed.
            return 3;
        }
        finally
        {
            try
            {
                pfd.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public void release()
    {
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }

    @Override
    public void initSize(int containedLeft, int containedTop, int containedRight, int containedBottom)
    {
        super.initSize(containedLeft, containedTop, containedRight, containedBottom);

        // Math.max(1, ...) keeps the divisions below away from zero when no bitmap is loaded. For
        // a 400x300 image in a 1000x800 container, it is not over 80% (800x640) but is under half
        // (500x400), so scale = min(1.25, 1.333) = 1.25, giving 500x375 centred at x = 250 and y =
        // 212.5.
        float bw = Math.max(1, bitmap.getWidth() * cropRect.width());
        float bh = Math.max(1, bitmap.getHeight() * cropRect.height());
        float cw = containedRight - containedLeft;
        float ch = containedBottom - containedTop;
        if (bw > cw * 0.8f || bh > ch * 0.8f)
        {
            float scale = Math.min(cw * 0.8f / bw, ch * 0.8f / bh);
            bw *= scale;
            bh *= scale;
        }
        else if (bw < cw * 0.5f && bh < ch * 0.5f)
        {
            float scale = Math.min(cw * 0.5f / bw, ch * 0.5f / bh);
            bw *= scale;
            bh *= scale;
        }
        float x = (containedLeft + containedRight - bw)/2;
        float y = (containedTop + containedBottom - bh)/2;
        setBounds(x, y, x + bw, y + bh);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap.hasBitmap())
        {
            float bw = getWidth();
            float bh = getHeight();
            float bmw = bitmap.getWidth();
            float bmh = bitmap.getHeight();
            float bmx = bmw * cropRect.left;
            float bmy = bmh * cropRect.top;
            bmw = bmw * cropRect.width();
            bmh = bmh * cropRect.height();
            // An empty crop would make the scale below divide by zero.
            if (bmw <= 0 || bmh <= 0)
                return;
            // The steps run in this order: clip to the bounds, scale so the crop fills the bounds,
            // then shift in bitmap units so the crop's corner lands at the origin. For example,
            // with a 200-wide bitmap, a crop left of 0.5 and a 300-wide sticker, the scale is
            // 300/100 = 3 and the shift is -100.
            canvas.clipRect(0, 0, bw, bh);
            canvas.scale(bw / bmw, bh / bmh);
            canvas.translate(-bmx, -bmy);
            bitmapPaint.setAlpha(alpha);
            canvas.drawBitmap(bitmap.getBitmap(), 0, 0, bitmapPaint);
        }
    }

    public void setCropRect(RectF cropRect)
    {
        this.cropRect.set(cropRect);
        fitBitmapToBounds();
    }

    @Override
    protected void adjustBounds(RectF src, RectF dst, float dx, float dy)
    {
        super.adjustBounds(src, dst, dx, dy);
        // Keeps the width the user dragged to and recomputes the height from the crop's aspect
        // ratio around the same centre. A 200x100 crop with a 300-wide dst gives a height of 150.
        if (fitToBounds)
        {
            float bmw = bitmap.getWidth() * cropRect.width();
            float bmh = bitmap.getHeight() * cropRect.height();
            if (bmw <= 0 || bmh <= 0)
                return;
            float h = bmh * dst.width()/bmw;
            float y = dst.centerY();
            dst.top = y - h/2;
            dst.bottom = y + h/2;
        }
    }

    public void copyFrom(ImageSticker source)
    {
        super.copyFrom(source);
        // Afterwards both stickers refer to one PurgeableBitmap. The previous bitmap is recycled
        // only when this sticker owned it.
        if (this.bitmap != source.bitmap)
        {
            // The old bitmap is recycled unless it is itself shared (bitmapShared), then the
            // source's is shared. bitmapShared stops a later load from writing into the shared one.
            if (!this.bitmapShared)
                this.bitmap.recycle();
            this.bitmap = source.bitmap;
            this.bitmapShared = true;
        }
        this.alpha = source.alpha;
        this.fitToBounds = source.fitToBounds;
        this.cropRect.set(source.cropRect);
    }

    /**
     * Marks the bitmap as shared so a later loadFromUri allocates its own PurgeableBitmap instead
     * of replacing the image in this one.
     */
    public void setBitmap(PurgeableBitmap bitmap)
    {
        if (this.bitmap != bitmap)
        {
            this.bitmap = bitmap;
            this.bitmapShared = true;
        }
        fitBitmapToBounds();
    }

    public void setFitToBounds(boolean enabled)
    {
        fitToBounds = enabled;
        fitBitmapToBounds();
    }

    public int getAlpha()
    {
        return alpha;
    }

    public boolean isFitToBounds()
    {
        return fitToBounds;
    }

    public RectF getCropRect()
    {
        return cropRect;
    }

    public PurgeableBitmap getBitmap()
    {
        return bitmap;
    }

    /**
     * Shrinks one side so the bounds match the crop's aspect ratio, keeping the centre through
     * setSize. With 400x400 bounds and a 200x100 crop, 400/200 = 2 is less than 400/100 = 4, so
     * the height becomes 100 * 400 / 200 = 200, giving 400x200. Nothing changes when any size is
     * zero or fitting is off.
     */
    public void fitBitmapToBounds()
    {
        float bmw = bitmap.getWidth() * cropRect.width();
        float bmh = bitmap.getHeight() * cropRect.height();
        float bw = getWidth();
        float bh = getHeight();
        if (bmw <= 0 || bmh <= 0 || bw <= 0 || bh <= 0 || !fitToBounds)
            return;

        if (bw/bmw < bh/bmh)
        {
            bh = bmh * bw / bmw;
            setSize(bw, bh);
        }
        else
        {
            bw = bmw * bh / bmh;
            setSize(bw, bh);
        }
    }
}
