/*
 * Holds one decoded image in a custom Android View and edits it in one mode at a time: a
 * colour-matrix preview, filters, freehand drawing, overlays, rotation, cropping and resizing.
 * bitmapHolder carries the current image and secondaryBitmapHolder a filtered copy while
 * filtering. setMode picks the mode and clears all per-mode edits. Touch handlers move rectangles
 * kept in image pixels: boundingRect is the allowed area, clipBaseRect the visible window and
 * croppingRect the selection. onDraw maps those rectangles to the screen through scale and
 * bitmapRect. commit renders the current mode's edits into a new bitmap, and setBitmap swaps it in
 * and resets state. Changes go out as numbered events that fireEvent queues on a Handler.
 */
package app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.R;
import app.common.AppFiles;
import lib.image.bitmap.BitmapUtils;
import lib.image.bitmap.PurgeableBitmap;
import lib.image.filter.BaseFilter;
import lib.image.filter.jni.LNativeFilter;
import lib.log.Logger;
import lib.overlay.OverlayItem;
import lib.overlay.ShapeOverlay;
import lib.resmap.StringResources;
import lib.template.TextTemplate;

/**
 * Geometry is stored in image pixels and converted only at the edges. Drawing computes screen =
 * (bitmapRect offset + image coordinate) * scale. Touch handlers do the reverse, image = screen /
 * scale - bitmapRect offset. The int mode field is compared against single MODE_ values with ==,
 * never tested as a bit mask.
 */
public class PhotoView extends View {
    /**
     * modeName and mode together name the current mode. setMode reacts when either one changes,
     * and both travel with every event so a receiver can tell which mode sent it.
     */
    private String modeName = "";
    private int mode = 0;

    /**
     * beginTouch sets TOUCH_DRAG when a gesture starts. onPointerDown switches to TOUCH_ZOOM once
     * two fingers are farther apart than pinchThreshold. finishGesture returns to TOUCH_NONE.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM = 2;

    /**
     * updateDragKnob ORs these bits into dragKnob. A touch near a corner sets two edge bits, for
     * example KNOB_LEFT | KNOB_TOP = 0x03, which hasKnob can then test as a pair.
     */
    private static final int KNOB_LEFT = 0x01;
    private static final int KNOB_TOP = 0x02;
    private static final int KNOB_RIGHT = 0x04;
    private static final int KNOB_BOTTOM = 0x08;
    private static final int KNOB_CENTER = 0x10;
    private static final int KNOB_DRAG_ROTATE = 0x20;

    /**
     * Lower clamp for currentScale in setScale and applyZoom. currentScale caps the fitted scale,
     * so 1.0 means the window can never be drawn larger than one screen pixel per image pixel.
     */
    private static final float MIN_SCALE = 1.0f;

    /**
     * addListener appends entries here keyed by event code. Nothing in this class removes them.
     */
    HashMap<Integer, ArrayList<ListenerEntry>> listeners = new HashMap<Integer, ArrayList<ListenerEntry>>();

    private int touchSlop;                      // maximum movement for a touch to still count as a tap
    /**
     * Knob radius in screen pixels. It is also the hit tolerance (divided by scale in
     * updateDragKnob) and, doubled, the minimum crop edge length in dragCropEdge.
     */
    private int knobSize;
    /**
     * Minimum finger travel in screen pixels before a filter-brush stroke gets another point. It
     * is divided by scale before comparing it with image coordinates.
     */
    private int penMinDistance;
    /**
     * Same minimum travel as penMinDistance, but for strokes in draw mode.
     */
    private int drawingMinDistance;
    /**
     * Finger spacing in screen pixels below which a pinch neither starts nor changes the zoom.
     */
    private int pinchThreshold;

    /**
     * bitmapHolder owns the image being edited. Every commit replaces its bitmap through
     * setBitmap.
     */
    private PurgeableBitmap bitmapHolder = null;
    /**
     * Filtered copy of the image. applyFilter creates it lazily at the same size and config. It is
     * detached or recycled by commit and recycled by every resetState.
     */
    private PurgeableBitmap secondaryBitmapHolder = null;

    private ImageSource imageInfo = new ImageSource();
    /**
     * Caller-supplied map from setImage or loadBitmap, read back through getExtra.
     */
    private HashMap extras = null;
    /**
     * Memory budget set by setMaxMemorySize. decodeBounds passes it to SampleSizeInfo, and
     * setImage derives maxPixels from it as one eighth, for example 64,000,000 gives 8,000,000.
     */
    private long maxMemorySize = 0;
    /**
     * Pixel budget used in two places. A rotate commit is scaled down to fit it, and updateMaxSize
     * allows a doubled resize only when there is room for it.
     */
    private long maxPixels = 0;
    /**
     * When set, setBitmap turns bitmaps it was told are not purgeable back into purgeable form
     * through a detached PurgeableBitmap. hasNotice reports this flag.
     */
    private boolean extendedMode = false;

    /**
     * Area the image is fitted into, set by setViewRatio on each draw. It is the view minus a knob
     * margin in crop and rotate modes, and minus a text strip in resize mode. resetState sets it
     * to 0 until the next draw.
     */
    private int viewWidth, viewHeight;          // view size
    /**
     * Its size always equals the bitmap's size; only its offset changes. left/top place image
     * pixel (0,0) in scaled units, so it lands on screen at (bitmapRect.left * scale,
     * bitmapRect.top * scale).
     */
    private Rect bitmapRect = new Rect();       // actual bitmap rectangle (may be different from bounding rect)
    /**
     * View size divided by scale, that is, the view measured in image pixels. setBitmapRect uses
     * its half to center clipBaseRect.
     */
    private float scaledWidth, scaledHeight;    // view size in scaled
    /**
     * Screen pixels per image pixel, recomputed by setViewRatio on every draw. Touch handlers
     * divide by the value from the latest draw.
     */
    private float scale;                        // scale to fit view in display area
    private float maxScale = 2.0f;
    /**
     * Zoom cap kept within [MIN_SCALE, maxScale]. For example, fitting 2000 image pixels into 1000
     * gives 0.5, and currentScale 1.0 leaves scale at 0.5.
     */
    private float currentScale = 1.0f;

    /**
     * Locks the crop selection to cropRatio in constrainToAspect and during pinch in crop mode.
     */
    private boolean cropRatioLock = false;
    /**
     * When set, crop mode ignores edge drags and pinches; a one-finger drag still pans.
     */
    private boolean cropSizeLock = false;
    /**
     * Aspect as a numerator/denominator pair, either a ratio such as 4 and 3 or a pixel size
     * copied from clipBaseRect. Only the quotient matters.
     */
    private float[] cropRatio = new float[2];
    /**
     * Target size for a resize commit. The setters clamp it to at least 1 and at most
     * maxResizeSize.
     */
    private int[] resizeSize = new int[2];          // target size to resize
    /**
     * Upper bound for resizeSize, set by updateMaxSize to either the bitmap size or twice it on
     * each side.
     */
    private int[] maxResizeSize = new int[2];       // maximum target size

    /**
     * Scratch rectangles reused by setBitmapRect and dragCropEdge, so nothing is allocated per
     * frame or per move.
     */
    private Rect tempRect = new Rect();
    private Rect tempCropRect = new Rect();

    /**
     * Set on ACTION_DOWN. Cleared by a second finger or by moving more than touchSlop on either
     * axis. finishGesture sends event 16 only while it is still set.
     */
    private boolean possibleTap = false;            // still a tap if true

    /**
     * Kept in [0, 360) by normalizeAngle. onDraw and the rotate commit apply it around the image
     * center.
     */
    private float rotation;                         // in degrees
    /**
     * While true, each rotation change sets rotationPending. The next rotate-mode draw then snaps
     * croppingRect to the new boundingRect.
     */
    private boolean rotationAutoCrop = true;
    private boolean rotationPending = false;

    /**
     * filtering and busy are set under the lock while applyFilter or commitSafely works on the
     * filtered bitmap. onDraw skips the filter preview while either is set, because that bitmap
     * may be half written or detached.
     */
    private boolean filtering = false;
    private boolean busy = false;

    /**
     * Plain paint for drawing the image on screen. The resize preview changes its alpha
     * temporarily and restores it.
     */
    private Paint bitmapPaint;
    /**
     * Paint for copying bitmaps during commit.
     */
    private Paint drawPaint;
    /**
     * Holds colorFilter for the on-screen preview. commitFilterPaint applies the same filter when
     * committing.
     */
    private Paint filterPaint;              // used for previewing the color filter
    private Paint commitFilterPaint;        // used for committing the color filter
    /**
     * Reused in filter mode. onDraw swaps its xfermode between CLEAR and DST_OVER within one
     * frame, so its state at any moment depends on the last branch drawn.
     */
    private Paint brushPaint;
    /**
     * Uses the CLEAR transfer mode, so anything drawn with it erases the destination to
     * transparent. Filter commits use it to cut the shape or strokes out of a white mask.
     */
    private Paint clearPaint;
    private Paint dashedPaint;
    private Paint strokePaint;
    private Paint commitStrokePaint;

    /**
     * Crop and rotate overlays: the border and thirds grid, the dimmed area outside the selection,
     * and the corner knobs.
     */
    private Paint cropBorderPaint, dimPaint, knobPaint;

    private Paint rectOutlinePaint;
    private Paint textPaint;
    private Paint overlayDashPaint;

    /**
     * Sum of the four adjustments. updateColorFilter rebuilds it, and resetState clears it.
     */
    private ColorMatrix colorMatrix = new ColorMatrix();
    /**
     * Slot 0 is hue, 1 saturation, 2 contrast and 3 brightness, as their setters fill them. An
     * untouched slot is an identity matrix.
     */
    private ColorMatrix adjustMatrices[] = new ColorMatrix[4];
    /**
     * null until an adjustment is made and again after resetState. A paint with a null filter
     * draws the image unchanged.
     */
    private ColorMatrixColorFilter colorFilter;

    /**
     * Area the window and crop selection may occupy, in image pixels. It is the whole bitmap,
     * except in rotate mode where onDraw recenters it to the size returned by getBoundingSize for
     * the current angle.
     */
    private Rect boundingRect = new Rect();
    /**
     * Image region currently fitted into the view: the pan and zoom window. setBitmapRect centers
     * it on screen, and new shapes and overlays are sized to it.
     */
    private Rect clipBaseRect = new Rect();
    /**
     * Selection that crop and rotate commit. Most pan and zoom steps reset it to clipBaseRect,
     * while edge drags and ratio changes move it on its own.
     */
    private Rect croppingRect = new Rect();
    /**
     * Finger spacing and fitted scale captured when a pinch or gesture starts. applyZoom measures
     * all change against them.
     */
    private float startDistance = 1.0f;
    private float startScale = 0;
    /**
     * Rotation at gesture start. A rotate drag sets rotation to this value minus the swept angle.
     */
    private float startRotation = 0;
    /**
     * Image coordinates of the gesture start. panBitmap compares the finger against it, and the
     * rotate drag measures angles from it.
     */
    private PointF dragStart = new PointF();
    /**
     * Screen coordinates of the touch-down, used only for the tap slop test.
     */
    private PointF touchDown = new PointF();
    /**
     * Pinch midpoint in image coordinates. applyZoom keeps it fixed on screen.
     */
    private PointF pinchCenter = new PointF();
    /**
     * Last point added to a stroke in image coordinates. Each new segment starts from it.
     */
    private PointF lastTouch = new PointF();
    /**
     * Each crop edge minus the touch point at touch-down. Adding it to later touch points keeps
     * the grab offset, so an edge touched 3 px to its right stays 3 px to the left of the finger.
     */
    private RectF dragDelta = new RectF();
    /**
     * clipBaseRect at the start of a pinch. applyZoom scales this snapshot rather than the live
     * window, so zoom does not build up across moves.
     */
    private Rect dragRect = new Rect();
    private int touchState = TOUCH_NONE;
    private int dragKnob = 0;
    /**
     * Region returned by the last filter.apply. null means the filter covered the whole image and
     * changes how commit merges the result.
     */
    private Rect filterArea = null;

    /**
     * Rendered under the image in resize mode with the width, height and pixel values set in
     * onDraw.
     */
    private TextTemplate infoText;

    /**
     * Drawn over every mode in screen coordinates and offered each touch before the mode handlers.
     * resetState drops it, so set it after any mode or bitmap change.
     */
    private Overlay overlayController = null;
    /**
     * Drawn over every mode, clipped to the image, and offered touches second. The view releases
     * it when it is replaced or reset.
     */
    private OverlayItem overlayObject = null;

    // Filter mode variables
    private int filterMode = 1;
    /**
     * Swaps which bitmap shows inside and outside the shape or strokes, and the argument order of
     * the merge at commit.
     */
    private boolean filterInverted = false;
    /**
     * Ellipse-mode shape. The view owns it and releases it when it is replaced, cleared or reset.
     */
    private ShapeOverlay filterShape = null;
    /**
     * resetState sets this to 2, so a fresh filter session pans until drawing is chosen.
     */
    private int filterBrushMode = 1; // 1=draw, 2=move image
    /**
     * Stroke being drawn. Its Path is reused: a finished stroke is copied into paths and this one
     * is reset.
     */
    private ColoredPath currentPath = new ColoredPath(new Path(), Color.WHITE, 0);
    /**
     * In screen pixels. Touch-down divides it by scale, so the brush covers the same screen area
     * at any zoom, for example 8 at scale 0.5 gives 16 image pixels.
     */
    private int filterBrushSize = 16 / 2;
    /**
     * Finished brush strokes in image coordinates. Each one is cut out of the mask at commit and
     * out of the preview on screen.
     */
    private ArrayList<ColoredPath> paths = new ArrayList<ColoredPath>();

    // Drawing mode variables
    private int drawingMode = 1; // 1=draw, 2=move image
    /**
     * Drawing stroke in progress. Its colour and width are fixed at touch-down from drawingColor
     * and drawingWidth.
     */
    private ColoredPath drawingPath = new ColoredPath(new Path(), Color.WHITE, 0);
    private int drawingColor = Color.WHITE;
    /**
     * Stroke width in image pixels, used unchanged regardless of zoom.
     */
    private int drawingWidth = 16 / 2;
    /**
     * Finished drawing strokes, drawn over the image on screen and painted into it at commit.
     */
    private ArrayList<ColoredPath> drawingPaths = new ArrayList<ColoredPath>();

    // Overlay mode variables
    private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
    /**
     * Overlay that receives moves and shows handles. onActionDown reselects it on each touch-down
     * in overlay mode.
     */
    private OverlayItem selectedOverlay = null;

    /**
     * Modes compared with == against the mode field. Each is a distinct bit value.
     */
    private static final int MODE_NORMAL = 0x01;
    private static final int MODE_PREVIEW = 0x02;
    private static final int MODE_FILTER = 0x04;
    private static final int MODE_DRAW = 0x08;
    private static final int MODE_OVERLAY = 0x10;
    private static final int MODE_ROTATE = 0x20;
    private static final int MODE_CROP = 0x40;
    private static final int MODE_RESIZE = 0x80;

    /**
     * Filter area shapes. Values other than ELLIPSE and BRUSH commit as a whole-image result.
     */
    private static final int FILTER_RECTANGLE = 0x01;
    private static final int FILTER_ELLIPSE = 0x02;
    private static final int FILTER_BRUSH = 0x03;

    /**
     * fireEvent sends every event through this Handler, so listeners receive it from the handler's
     * queue instead of inside the call that caused it.
     */
    private Handler handler = new EventHandler(this);

    /**
     * Every constructor runs init, which loads dimensions and paints and resets the state.
     */
    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Returns the holder's current bitmap. A later setBitmap puts a different bitmap in the
     * holder, so the returned object can go stale.
     */
    public Bitmap getBitmap() {
        return bitmapHolder.getBitmap();
    }

    /**
     * Reads only the image size for uri. A null uri or an unopenable file gives
     * ImageNotFoundException.
     */
    public SampleSizeInfo decodeBounds(Uri uri) throws ImageNotFoundException, FileDecodeException, OutOfMemoryException {
        // Only the image bounds are decoded here; no pixel memory is allocated for the image.
        SampleSizeInfo res;

        if (uri == null) {
            throw new ImageNotFoundException();
        }

        ParcelFileDescriptor pfd;
        try {
            // A failure to open the uri is reported as ImageNotFoundException, the same as a null
            // uri.
            pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            throw new ImageNotFoundException();
        }
        FileDescriptor fd = pfd.getFileDescriptor();

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inDither = false;
            opts.inScaled = false;
            // With inJustDecodeBounds set, decodeFileDescriptor fills only the size fields of
            // opts. SampleSizeInfo is built from those fields and the memory budget.
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(fd, null, opts);

            res = new SampleSizeInfo(uri, opts, this.maxMemorySize);
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException();
        } finally {
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Returns null when no extras map was given, as well as when the key is absent.
     */
    public Object getExtra(String name) {
        return (this.extras != null) ? this.extras.get(name) : null;
    }

    public boolean hasNotice() {
        return extendedMode;
    }

    /**
     * Builds a blank w × h image filled with bg instead of decoding uri; imageInfo still records
     * the uri and size. maxPixels comes from the memory budget, not from a SampleSizeInfo.
     */
    public void setImage(Uri uri, int w, int h, int bg, HashMap extras)
            throws ImageNotFoundException, FileDecodeException, OutOfMemoryException {
        // Recycling happens under the lock so that onDraw, which also locks, cannot draw a bitmap
        // while it is being freed.
        synchronized (this) {
            // First, we must cleanup whatever remaining bitmaps
            bitmapHolder.recycle();
            secondaryBitmapHolder.recycle();
        }

        imageInfo.setSource(getContext(), uri, w, h);
        this.extras = extras;
        this.maxPixels = maxMemorySize / 8;
        this.extendedMode = false;

        Bitmap bmp = BitmapUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (bmp == null) {
            throw new OutOfMemoryException();
        }
        Canvas canvas = new Canvas(bmp);
        // Splits the packed ARGB colour into channels, so a translucent bg gives a translucent
        // canvas.
        canvas.drawARGB(Color.alpha(bg), Color.red(bg), Color.green(bg), Color.blue(bg));
        // Event 3 goes out before setBitmap, and setBitmap follows it with event 4. loadBitmap
        // sends the same two events in the opposite order.
        notifyChange(3, 0, 0, this.imageInfo);

        setBitmap(bmp, false);
    }

    /**
     * Decodes the image with the options that decodeBounds put into ssi, converts unusual configs
     * and rotates the pixels to match the EXIF orientation. The result goes to setBitmap. A null
     * ssi returns without doing anything.
     */
    public void loadBitmap(SampleSizeInfo ssi, HashMap extras)
            throws ImageNotFoundException, FileDecodeException, OutOfMemoryException {
        if (ssi == null) {
            return;
        }

        Uri uri = ssi.getUri();
        Logger.info(getClass(), "loadBitmap: uri=" + uri);

        // Old bitmaps are freed before decoding, so the old and new images are never held
        // together.
        synchronized (this) {
            // First, we must cleanup whatever remaining bitmaps
            bitmapHolder.recycle();
            secondaryBitmapHolder.recycle();
        }

        Bitmap bitmap = null;
        ParcelFileDescriptor pfd;
        try {
            pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException ex) {
            throw new ImageNotFoundException();
        }
        FileDescriptor fd = pfd.getFileDescriptor();

        // The source is registered with the open descriptor before decoding, so the EXIF
        // orientation is read from the same file.
        this.imageInfo.setSourceDescriptor(getContext(), fd, uri, pfd.getStatSize(), 0, 0);

        // Orientation of the source image; the decoded bitmap is rotated to match it.
        int orientation = imageInfo.getExifEditor().getOrientation();
        // Width and height come from ssi, which reflects the file before any rotation is applied.
        imageInfo.setWidth(ssi.getWidth());
        imageInfo.setHeight(ssi.getHeight());
        this.extras = extras;
        // maxPixels and extendedMode come from ssi here, not from maxMemorySize as in setImage.
        this.maxPixels = ssi.getMaxPixels();
        this.extendedMode = ssi.isExtendedMode();
        Logger.info(getClass(), "loadBitmap: mMaxPixels=" + maxPixels + ",mIsExtendedMode=" + extendedMode);

        try {
            // Decodes with ssi's options, which may subsample or set a preferred config. An
            // OutOfMemoryError becomes OutOfMemoryException after the descriptor is closed.
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, ssi.getOptions());
        } catch (OutOfMemoryError ex) {
            throw new OutOfMemoryException();
        } finally {
            try {
                pfd.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) {
            throw new FileDecodeException();
        }

        Logger.debug(getClass(), "loadBitmap: width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight()
            + ",config=" + bitmap.getConfig());
        Bitmap bmp = bitmap;

        boolean purgeable = true;
        // A null config means the decoded bitmap is in none of the public configs. It is converted
        // to ssi's config, through a purgeable holder in extended mode or otherwise through a copy
        // that frees the original.
        if (bitmap.getConfig() == null) {
            if (extendedMode) {
                PurgeableBitmap holder = new PurgeableBitmap(getContext());
                holder.setBitmap(bitmap);
                holder.convertToPurgeable(ssi.getBitmapConfig());
                bmp = holder.takeBitmap();
                if (bmp == null) {
                    throw new OutOfMemoryException();
                }
                purgeable = true;

            } else {
                bmp = BitmapUtils.copyBitmap(bitmap, ssi.getBitmapConfig(), true);
                if (bmp == null) {
                    throw new OutOfMemoryException();
                }
                BitmapUtils.recycleBitmap(bitmap);
                BitmapUtils.collectGarbage();
                purgeable = false;
            }
        }

        // We need to create new bitmap to support non-standard orientation
        int rotation = 0;
        // EXIF 90 and 180 map to clockwise degrees, and 270 maps to -90, which is the same turn.
        // Every other orientation, including mirrored ones, leaves the pixels unrotated.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = -90;
        }

        // Call rotate to create a rotated bitmap.
        if (rotation != 0) {
            // The unrotated source is recycled before the null check, so it is freed even when
            // rotate fails.
            Bitmap rotated = BitmapUtils.rotate(bmp, rotation);
            BitmapUtils.recycleBitmap(bmp);  // release non-rotated when done
            BitmapUtils.collectGarbage();
            if (rotated == null) {
                throw new OutOfMemoryException();
            }
            bmp = rotated;
            // A rotated bitmap is a fresh copy, so it is marked non-purgeable and setBitmap
            // converts it when extendedMode is on.
            purgeable = false;
        }

        setBitmap(bmp, purgeable);
        notifyChange(3, 0, 0, this.imageInfo);
    }

    /**
     * Every new image passes through here: setImage, loadBitmap and every commit branch.
     * resetState then resizes all rectangles to the new bitmap and clears the mode's edits. The
     * redraw request and event 4 follow.
     */
    private void setBitmap(android.graphics.Bitmap bitmap, boolean purgeable) {
        synchronized (this) {
            bitmapHolder.setBitmap(bitmap);
        }
        // In extended mode, a bitmap not marked purgeable is detached and converted while the lock
        // is not held. It is then put back under the lock.
        if (bitmapHolder.hasBitmap() && !purgeable && extendedMode) {
            PurgeableBitmap holder = null;
            synchronized (this) {
                holder = bitmapHolder.detach();
            }
            holder.convertToPurgeable(null);

            synchronized (this) {
                bitmapHolder.setBitmap(holder.takeBitmap());
            }
        }
        resetState();
        postInvalidate();
        notifyChange(4, 0, 0, null);
        Logger.debug(getClass(), "_setBitmap: width=" + (bitmap != null ? bitmap.getWidth() : 0)
            + ",height=" + (bitmap != null ? bitmap.getHeight() : 0)
        );
    }

    public void setMaxMemorySize(long value) {
        this.maxMemorySize = value;
    }

    /**
     * collectGarbage runs on every call, even when nothing changes. A null name is ignored. On a
     * change, resetState runs under the new mode.
     */
    public void setMode(String name, int value) {
        synchronized (this) {
            BitmapUtils.collectGarbage();
            if (name != null && (!modeName.equals(name) || mode != value)) {
                String oldModeName = modeName;
                int oldMode = mode;
                modeName = name;
                mode = value;
                resetState();
                postInvalidate();

                // fireEvent is called directly with the old name and mode, so event 2 is labelled
                // as coming from the mode being left. Event 1 then reports the new mode as its
                // flag.
                fireEvent(oldModeName, oldMode, 2, oldMode, 0, null);
                notifyChange(1, mode, 0, null);
            }
        }
    }

    /**
     * Raises busy so onDraw skips the filter preview while the commit runs. Filter mode commits
     * without holding the lock, and all other modes commit under it. The finally block clears busy
     * even when commit throws.
     */
    public boolean commitSafely() throws OutOfMemoryException, DecodeException {
        try {
            synchronized (this) {
                busy = true;
            }
            if (mode == MODE_FILTER) {
                return commit();
            }
            synchronized (this) {
                return commit();
            }
        } catch (OutOfMemoryException e) {
            throw e;
        } finally {
            synchronized (this) {
                busy = false;
            }
        }
    }

    /**
     * Returns false when there is no bitmap, or in filter mode when no filtered bitmap exists;
     * otherwise it returns true. Each mode renders its edits into a new bitmap and hands it to
     * setBitmap, which also resets all edit state. Modes without a branch only reset.
     */
    public boolean commit() throws OutOfMemoryException, DecodeException {
        if (isReady()) {
            if (mode == MODE_PREVIEW) {
                Bitmap dstBmp = BitmapUtils.createBitmap(bitmapHolder.getWidth(),
                    bitmapHolder.getHeight(), bitmapHolder.getConfig());
                if (dstBmp == null) {
                    throw new OutOfMemoryException();
                }
                Canvas canvas = new Canvas(dstBmp);
                // colorFilter may be null when nothing was adjusted. The copy is then an unchanged
                // duplicate.
                commitFilterPaint.setColorFilter(this.colorFilter);
                canvas.drawBitmap(bitmapHolder.getBitmap(), 0, 0, commitFilterPaint);
                setBitmap(dstBmp, false);

            } else if (mode == MODE_FILTER) {
                // A null filterArea means the filter produced a whole-image result in
                // secondaryBitmapHolder.
                if (filterArea == null) {
                    if (!secondaryBitmapHolder.hasBitmap()) return false;

                    String alphaFile = null;
                    if (filterMode != FILTER_ELLIPSE && filterMode != FILTER_BRUSH) {
                        // Rectangle mode takes the whole filtered image
                        setBitmap(secondaryBitmapHolder.takeBitmap(), false);

                    } else {
                        // Detached, the filtered bitmap belongs to this method, which recycles
                        // holder before returning or throwing on most paths.
                        PurgeableBitmap holder = secondaryBitmapHolder.detach();
                        // When the filtered image has alpha, its alpha channel is written to a
                        // temporary file. The path goes to mergeBitmap in one of its two alpha
                        // slots, chosen by filterInverted.
                        if (holder.getConfig() == Bitmap.Config.ARGB_8888
                                && holder.getBitmap().hasAlpha()) {
                            String tmpDir = AppFiles.getPath(getContext(), "save", "tmp.alpha");
                            try {
                                LNativeFilter.storeAlpha(holder.getBitmap(), tmpDir);
                                alphaFile = tmpDir;
                            } catch (UnsatisfiedLinkError e) {
                                e.printStackTrace();
                                holder.recycle();           // release temporary hold
                                throw new DecodeException();
                            }
                        }

                        if (!holder.convertToPurgeable(null)) {
                            throw new OutOfMemoryException();
                        }

                        // dstBmp starts opaque white. The shape or strokes are then drawn with
                        // clearPaint, which makes those pixels transparent, and the result goes to
                        // mergeBitmap as its third argument together with both images.
                        Bitmap dstBmp = BitmapUtils.createBitmap(bitmapHolder.getWidth(),
                            bitmapHolder.getHeight(), bitmapHolder.getConfig());
                        if (dstBmp == null) {
                            holder.recycle();
                            throw new OutOfMemoryException();
                        }
                        Canvas canvas = new Canvas(dstBmp);
                        canvas.drawARGB(255, 255, 255, 255);
                        if (filterMode == FILTER_ELLIPSE) {
                            // Draw our filter mask from the shape
                            if (this.filterShape != null) {
                                // clearPaint is switched to a white fill so the whole shape
                                // interior is erased, not just its outline.
                                this.clearPaint.setColor(Color.WHITE);
                                this.clearPaint.setStyle(Paint.Style.FILL);
                                this.filterShape.drawShape(canvas, this.clearPaint);
                            }

                        } else {
                            // Draw our paths here
                            for (ColoredPath path : this.paths) {
                                // Brush strokes are drawn with clearPaint as it stands, a stroke
                                // paint with CLEAR. Each ColoredPath carries its own width.
                                path.draw(canvas, clearPaint);
                            }
                        }

                        // Merge the original and the filtered bitmap through the mask
                        try {
                            // Inverting swaps the first two bitmaps and moves the alpha file to
                            // the other slot, which exchanges the roles of the area inside and
                            // outside the mask.
                            if (this.filterInverted) {
                                LNativeFilter.mergeBitmap(holder.getBitmap(), bitmapHolder.getBitmap(), dstBmp, alphaFile, null);
                            } else {
                                LNativeFilter.mergeBitmap(bitmapHolder.getBitmap(), holder.getBitmap(), dstBmp, null, alphaFile);
                            }
                        } catch (UnsatisfiedLinkError e) {
                            e.printStackTrace();
                            BitmapUtils.recycleBitmap(dstBmp);
                            BitmapUtils.collectGarbage();
                            holder.recycle();
                            throw new DecodeException();
                        }
                        // The filtered copy is freed before setBitmap, which also recycles
                        // secondaryBitmapHolder through resetState.
                        holder.recycle();
                        setBitmap(dstBmp, false);
                    }

                } else {
                    // Only apply partial filter
                    if (!secondaryBitmapHolder.hasBitmap()) return false;
                    // With a filterArea the committed image becomes only that region of the
                    // filtered bitmap. For example, area (100,50)-(400,250) gives a 300 × 200
                    // image.
                    PurgeableBitmap holder = secondaryBitmapHolder.detach();
                    if (extendedMode && !holder.convertToPurgeable(null)) {
                        throw new OutOfMemoryException();
                    }

                    Bitmap dstBmp = BitmapUtils.createBitmap(filterArea.width(), filterArea.height(),
                            bitmapHolder.getConfig());
                    if (dstBmp == null) {
                        holder.recycle();
                        throw new OutOfMemoryException();
                    }

                    Canvas canvas = new Canvas(dstBmp);
                    // Drawing at minus the area's left and top moves the area's corner to (0,0) of
                    // the smaller bitmap.
                    canvas.drawBitmap(holder.getBitmap(), -filterArea.left, -filterArea.top,
                            this.drawPaint);
                    holder.recycle();

                    setBitmap(dstBmp, false);
                }

            } else if (mode == MODE_DRAW) {
                // Strokes are stored in image coordinates, so they are painted directly onto a
                // full-size copy of the image.
                Bitmap dstBmp = BitmapUtils.createBitmap(bitmapHolder.getWidth(),
                    bitmapHolder.getHeight(), bitmapHolder.getConfig());
                if (dstBmp == null) {
                    throw new OutOfMemoryException();
                }
                Canvas canvas = new Canvas(dstBmp);
                canvas.drawBitmap(bitmapHolder.getBitmap(), 0, 0, this.drawPaint);

                // Drawing strokes are painted with commitStrokePaint, not strokePaint used for the
                // on-screen preview.
                for (ColoredPath path : this.drawingPaths) {
                    path.draw(canvas, this.commitStrokePaint);
                }
                setBitmap(dstBmp, false);

            } else if (mode == MODE_OVERLAY) {
                Bitmap dstBmp = BitmapUtils.createBitmap(bitmapHolder.getWidth(),
                        bitmapHolder.getHeight(), bitmapHolder.getConfig());
                if (dstBmp == null) {
                    throw new OutOfMemoryException();
                }
                Canvas canvas = new Canvas(dstBmp);
                canvas.drawBitmap(bitmapHolder.getBitmap(), 0, 0, this.drawPaint);

                // The canvas is in image pixels here, so each overlay draws at scale 1.0. save and
                // restore keep one overlay's transforms from affecting the next.
                for (OverlayItem overlay : overlays) {
                    canvas.save();
                    overlay.draw(canvas, 1.0f);
                    canvas.restore();
                }
                setBitmap(dstBmp, false);

            } else if (mode == MODE_ROTATE) {
                // The output takes its size from croppingRect, which the rotate mode snaps to the
                // rotated bounding box or lets corner drags shrink.
                int newWidth = this.croppingRect.width(), newHeight = this.croppingRect.height();
                Logger.debug(getClass(), "commit: newWidth=" + newWidth
                    + ",newHeight=" + newHeight + ",mCroppingRect=" + croppingRect);

                float scale = 1.0f;
                long numPixels = newWidth * newHeight;
                // Shrinks the output to fit maxPixels while keeping its shape. For example, 4000 ×
                // 3000 (12M) with maxPixels 3M gives scale 0.5 and 2000 × 1500. The compound
                // assignments truncate to int.
                if (numPixels > this.maxPixels) {
                    scale = (float) Math.sqrt((double) this.maxPixels / (double) numPixels);
                    newWidth *= scale;
                    newHeight *= scale;
                }
                Logger.debug(getClass(), "commit: newWidth=" + newWidth
                    + ",newHeight=" + newHeight + ",scale=" + scale);

                Bitmap dstBmp = BitmapUtils.createBitmap(newWidth, newHeight, bitmapHolder.getConfig());
                if (dstBmp == null) {
                    throw new OutOfMemoryException();
                }
                int srcWidth = bitmapHolder.getWidth(), srcHeight = bitmapHolder.getHeight();

                // The offsets move croppingRect's corner to the origin. The pivot is the image
                // center in those shifted coordinates, so the rotation matches the one onDraw
                // shows.
                float offsetX = -croppingRect.left;
                float offsetY = -croppingRect.top;
                float pivotX = srcWidth / 2 - croppingRect.left;
                float pivotY = srcHeight / 2 - croppingRect.top;
                Canvas canvas = new Canvas(dstBmp);
                if (scale != 1.0f) {
                    // The scale is applied before the rotation, so it shrinks the whole rotated
                    // and offset drawing uniformly.
                    canvas.scale(scale, scale);
                }
                canvas.rotate(rotation, pivotX, pivotY);
                canvas.drawBitmap(bitmapHolder.getBitmap(), offsetX, offsetY, this.drawPaint);
                setBitmap(dstBmp, false);

            } else if (mode == MODE_CROP) {
                int newWidth = this.croppingRect.width(), newHeight = this.croppingRect.height();
                Logger.debug(getClass(), "commit: newWidth=" + newWidth
                    + ",newHeight=" + newHeight + ",mCroppingRect=" + croppingRect);

                Bitmap dstBmp = BitmapUtils.createBitmap(newWidth, newHeight, bitmapHolder.getConfig());
                if (dstBmp == null) {
                    throw new OutOfMemoryException();
                }

                RectF dstRect = new RectF(0, 0, croppingRect.width(), croppingRect.height());
                Canvas canvas = new Canvas(dstBmp);
                // Copies croppingRect one to one into a bitmap of the same size, with no scaling.
                canvas.drawBitmap(bitmapHolder.getBitmap(), croppingRect, dstRect, this.drawPaint);
                setBitmap(dstBmp, false);

            } else if (mode == MODE_RESIZE) {
                int newWidth = this.resizeSize[0], newHeight = this.resizeSize[1];
                Logger.debug(getClass(), "commit: newWidth=" + newWidth + ",newHeight=" + newHeight);

                // resizeSize has already been clamped by the setters. A null result means the
                // scaled bitmap could not be created.
                Bitmap dstBmp = bitmapHolder.getScaled(newWidth, newHeight);
                if (dstBmp == null) {
                    throw new OutOfMemoryException();
                }
                setBitmap(dstBmp, false);

            } else {
                // Modes with no edits to apply, such as normal mode, only reset and redraw, yet
                // still return true.
                resetState();
                postInvalidate();
            }
            return true;
        }
        return false;
    }

    public int getFilterMode() {
        synchronized (this) {
            return this.filterMode;
        }
    }

    /**
     * Changing the shape type does not clear strokes or the shape. resetState forces
     * FILTER_RECTANGLE on every mode or bitmap change.
     */
    public void setFilterMode(int mode) {
        synchronized (this) {
            this.filterMode = mode;
        }
    }

    public void setFilterInverted(boolean value) {
        synchronized (this) {
            // Redraws only on an actual change. toggleFilterInverted always redraws.
            if (this.filterInverted != value) {
                this.filterInverted = value;
                postInvalidate();
            }
        }
    }

    public boolean isFilterInverted() {
        synchronized (this) {
            return this.filterInverted;
        }
    }

    public void toggleFilterInverted() {
        synchronized (this) {
            this.filterInverted = !this.filterInverted;
            postInvalidate();
        }
    }

    public int getFilterBrushMode() {
        synchronized (this) {
            return this.filterBrushMode;
        }
    }

    public void setFilterBrushMode(int value) {
        synchronized (this) {
            this.filterBrushMode = value;
        }
    }

    public int getFilterBrushSize() {
        synchronized (this) {
            return this.filterBrushSize;
        }
    }

    public void setFilterBrushSize(int value) {
        synchronized (this) {
            this.filterBrushSize = value;
        }
    }

    public boolean hasDrawings() {
        synchronized (this) {
            // Counts only filter-mode brush strokes; drawingPaths are not included.
            return (this.paths.size() > 0);
        }
    }

    /**
     * Returns 0 outside filter mode. Otherwise it removes the newest stroke, sends event 9 with
     * the remaining count and returns that count. With no strokes it returns 0 and sends nothing.
     */
    public int undoLastPath() {
        synchronized (this) {
            if (mode != MODE_FILTER) {
                return 0;
            }
            if (this.paths.size() > 0) {
                this.paths.remove(this.paths.size() - 1);
                postInvalidate();
                notifyChange(9, this.paths.size(), 0, null);
            }

            return this.paths.size();
        }
    }

    /**
     * Only in filter mode. It drops the strokes and releases the shape without requesting a redraw
     * or sending an event.
     */
    public void clearDrawings() {
        synchronized (this) {
            if (mode == MODE_FILTER) {
                this.paths.clear();
                if (this.filterShape != null) {
                    this.filterShape.release();
                    this.filterShape = null;
                }
            }
        }
    }

    public int getDrawingColor() {
        synchronized (this) {
            return this.drawingColor;
        }
    }

    /**
     * Affects only strokes started later. onActionDown copies the colour and width into the new
     * path, and finished strokes keep their own.
     */
    public void setDrawingStyle(int color, int width) {
        synchronized (this) {
            this.drawingColor = color;
            this.drawingWidth = width;
        }
    }

    public int getDrawingWidth() {
        synchronized (this) {
            return this.drawingWidth;
        }
    }

    public void setDrawingMode(int value) {
        synchronized (this) {
            this.drawingMode = value;
        }
    }

    /**
     * Same as undoLastPath, but for drawing-mode strokes and event 11.
     */
    public int undoLastDrawingPath() {
        synchronized (this) {
            if (mode != MODE_DRAW) {
                return 0;
            }
            if (this.drawingPaths.size() > 0) {
                this.drawingPaths.remove(this.drawingPaths.size() - 1);
                postInvalidate();
                notifyChange(11, this.drawingPaths.size(), 0, null);
            }
            return this.drawingPaths.size();
        }
    }

    /**
     * Ignored outside filter mode. Passing the current shape again only redraws, so a shape still
     * in use is never released. A new shape starts unrotated and is sized to the visible window.
     */
    public void setFilterShapeObject(ShapeOverlay object) {
        synchronized (this) {
            if (mode == MODE_FILTER) {
                if (this.filterShape == object) {
                    postInvalidate();
                    return;
                }

                // Release old shape first
                if (this.filterShape != null) {
                    this.filterShape.release();
                    this.filterShape = null;
                }

                this.filterShape = object;
                if (this.filterShape != null) {
                    // A new shape starts unrotated and sized inside the visible clip.
                    this.filterShape.setRotation(0.0f);
                    this.filterShape.initSize(clipBaseRect.left, clipBaseRect.top, clipBaseRect.right, clipBaseRect.bottom);
                    // Event 8 is sent only when a shape is set, not when it is cleared with null.
                    notifyChange(8, 0, 0, null);
                }
                postInvalidate();
            }
        }
    }

    /**
     * Appending makes the new overlay the last drawn and the first hit-tested, so it sits on top.
     * It is sized to the visible window and selected, and event 12 reports the count and the
     * selection.
     */
    public void addOverlay(OverlayItem overlay) {
        synchronized (this) {
            if (mode == MODE_OVERLAY) {
                overlays.add(overlay);
                overlay.initSize(clipBaseRect.left, clipBaseRect.top, clipBaseRect.right, clipBaseRect.bottom);
                this.selectedOverlay = overlay;
                postInvalidate();
                notifyChange(12, this.overlays.size(), 0, this.selectedOverlay);
            }
        }
    }

    public void removeOverlay(OverlayItem overlay) {
        synchronized (this) {
            if (mode == MODE_OVERLAY) {
                overlays.remove(overlay);
                if (overlay == selectedOverlay) {
                    selectedOverlay = null;
                }
                // The overlay is released even when it was not in the list.
                if (overlay != null) overlay.release();
                postInvalidate();
                notifyChange(12, overlays.size(), 0, selectedOverlay);
            }
        }
    }

    public OverlayItem getSelectedOverlayItem() {
        synchronized (this) {
            return (mode == MODE_OVERLAY) ? selectedOverlay : null;
        }
    }

    /**
     * Reads the list without the lock. Directions 0 and 1 need the item not to be last, 2 and 3
     * need it not to be first, and any other direction gives false.
     */
    public boolean canMoveOverlay(OverlayItem overlay, int dir) {
        if (mode != MODE_OVERLAY || overlay == null) return false;
        int count = this.overlays.size();
        if (count <= 0) return false;
        int i = this.overlays.indexOf(overlay);
        if (i < 0) return false;

        switch (dir) {
            case 0:     // to the end of the list
            case 1:     // one step towards the end
                if (i < count - 1) return true;
                break;
            case 2:     // one step towards the start
            case 3:     // to the start of the list
                if (i > 0) return true;
                break;
        }
        return false;
    }

    /**
     * List order is drawing order, later being on top. For [A,B,C], moving A with dir 1 gives
     * [B,A,C] and with dir 0 gives [B,C,A]. dir 2 and 3 move it one step or all the way toward the
     * front.
     */
    public void reorderOverlay(OverlayItem overlay, int dir) {
        synchronized (this) {
            if (mode == MODE_OVERLAY && overlay != null) {
                int count = this.overlays.size();
                if (count <= 0) return;
                int i = this.overlays.indexOf(overlay);
                if (i < 0) return;

                switch (dir) {
                    case 0:
                        if (i < count - 1) {
                            this.overlays.remove(i);
                            this.overlays.add(overlay);
                        }
                        break;
                    case 1:
                        if (i < count - 1) {
                            this.overlays.remove(i);
                            this.overlays.add(i + 1, overlay);
                        }
                        break;
                    case 2:
                        if (i > 0) {
                            this.overlays.remove(i);
                            this.overlays.add(i - 1, overlay);
                        }
                        break;
                    case 3:
                        if (i > 0) {
                            this.overlays.remove(i);
                            this.overlays.add(0, overlay);
                        }
                        break;
                }
                // Requests a redraw even when no move happened, as long as the mode and overlay
                // were valid.
                postInvalidate();
            }
        }
    }

    /**
     * The controller is reset, enabled and given a forwarder to this view. resetState sets the
     * field back to null without calling the controller.
     */
    public void setOverlayController(Overlay controller) {
        synchronized (this) {
            this.overlayController = controller;
            if (this.overlayController != null) {
                this.overlayController.reset();
                this.overlayController.setEnabled(true);
                this.overlayController.setListener(new ViewEventForwarder(this));
            }
        }
    }

    /**
     * The new object is sized to clipBaseRect as it is now, so set it after the window is settled.
     */
    public void setOverlayObject(OverlayItem overlay) {
        synchronized (this) {
            // Release before assigning new one
            if (this.overlayObject != null) {
                this.overlayObject.release();
            }
            this.overlayObject = overlay;
            if (this.overlayObject != null) {
                this.overlayObject.initSize(clipBaseRect.left, clipBaseRect.top,
                        clipBaseRect.right, clipBaseRect.bottom);
            }
        }
    }

    private boolean isReady() {
        synchronized (this) {
            return bitmapHolder.hasBitmap();
        }
    }

    public float getMaxScale() {
        synchronized (this) {
            return maxScale;
        }
    }

    /**
     * Zooms around the image center, because bitmapRect's size is the bitmap size, and requests a
     * window of viewWidth/value × viewHeight/value image pixels. For example, a 1000 × 800 area at
     * value 2 gives 500 × 400. A value of 0 or less keeps the whole-bitmap size.
     */
    public void setScale(float value) {
        synchronized (this) {
            if (isReady()) {
                int scaledWidth = bitmapRect.width();
                int scaledHeight = bitmapRect.height();
                int centerX = scaledWidth / 2;
                int centerY = scaledHeight / 2;
                if (value > 0) {
                    scaledWidth = (int) (viewWidth / value);
                    scaledHeight = (int) (viewHeight / value);
                }

                // The window uses the raw value, while currentScale is clamped to [MIN_SCALE,
                // maxScale].
                float scale = Math.min(Math.max(value, MIN_SCALE), maxScale);
                boolean changed = (currentScale != scale);
                currentScale = scale;
                Rect rect = new Rect();
                // The result goes into a new Rect, so clipBaseRect is compared before it is
                // replaced.
                BitmapUtils.centerInside(rect, boundingRect, centerX, centerY, scaledWidth, scaledHeight, false);
                if (!rect.equals(clipBaseRect)) {
                    // A new window also resets the crop selection and cropRatio to the window's
                    // pixel size. Event 14 goes out only in crop and rotate modes.
                    clipBaseRect.set(rect);
                    croppingRect.set(clipBaseRect);
                    cropRatio[0] = clipBaseRect.width();
                    cropRatio[1] = clipBaseRect.height();
                    postInvalidate();
                    if (mode == MODE_CROP || mode == MODE_ROTATE) {
                        notifyChange(14, croppingRect.equals(boundingRect) ? 0 : 1, 0, croppingRect);
                    }

                } else if (changed) {
                    postInvalidate();
                }
            }
        }
    }

    /**
     * Values below 1 and unchanged values are ignored. A change resets the zoom cap to 1 without
     * moving clipBaseRect.
     */
    public void setMaxScale(float value) {
        synchronized (this) {
            if (value >= 1.0f && this.maxScale != value) {
                this.maxScale = value;
                this.currentScale = 1.0f;
                postInvalidate();
            }
        }
    }

    /**
     * Enabling schedules a snap of croppingRect to the bounding box on the next rotate-mode draw.
     * Disabling leaves the current selection alone.
     */
    public void setRotationAutoCropEnabled(boolean value) {
        synchronized (this) {
            this.rotationAutoCrop = value;
            if (this.rotationAutoCrop) {
                this.rotationPending = true;
                postInvalidate();
            }
        }
    }

    public boolean isRotationAutoCrop() {
        synchronized (this) {
            return this.rotationAutoCrop;
        }
    }

    /**
     * Only in rotate mode with a bitmap. The angle is normalized first, so -30 is stored as 330.
     * Event 13 carries the new angle as its value.
     */
    public void setRotation(float value) {
        synchronized (this) {
            if (mode == MODE_ROTATE && isReady()) {
                float angle = normalizeAngle(value);
                if (angle != this.rotation) {
                    this.rotation = angle;
                    this.rotationPending = this.rotationAutoCrop;
                    postInvalidate();
                    notifyChange(13, croppingRect.equals(boundingRect) ? 0 : 1, rotation, null);
                }
            }
        }
    }

    /**
     * size must hold at least two elements. It receives the width and height limits from
     * updateMaxSize.
     */
    public void getMaxSize(int size[]) {
        synchronized (this) {
            size[0] = maxResizeSize[0];
            size[1] = maxResizeSize[1];
        }
    }

    /**
     * Clamps the width to [1, maxResizeSize[0]] and derives the height from the original aspect.
     * For example, 4000 × 3000 with width 1000 gives 1000/4000 × 3000 = 750. Event 15's flag is 1
     * when the width differs from the original.
     */
    public void setResizeWidth(int value) {
        synchronized (this) {
            if (mode == MODE_RESIZE && isReady()) {
                int origWidth = bitmapHolder.getWidth();
                int origHeight = bitmapHolder.getHeight();
                int adjusted = Math.min(Math.max(value, 1), maxResizeSize[0]);
                if (resizeSize[0] != adjusted) {
                    this.resizeSize[0] = adjusted;
                    resizeSize[1] = (int) (((float) resizeSize[0] / origWidth) * origHeight);
                    postInvalidate();
                    notifyChange(15, (resizeSize[0] != origWidth) ? 1 : 0, 0,
                        new int[] { resizeSize[0], resizeSize[1] });
                }
            }
        }
    }

    /**
     * Width and height are clamped independently, so the aspect may change. The flag is 1 when
     * either side differs from the original.
     */
    public void setResizeWidthHeight(int width, int height) {
        synchronized (this) {
            if (mode == MODE_RESIZE && isReady()) {
                int origWidth = bitmapHolder.getWidth();
                int origHeight = bitmapHolder.getHeight();
                int targetWidth = Math.min(Math.max(width, 1), maxResizeSize[0]);
                int targetHeight = Math.min(Math.max(height, 1), maxResizeSize[1]);
                if (resizeSize[0] != targetWidth || resizeSize[1] != targetHeight) {
                    resizeSize[0] = targetWidth;
                    resizeSize[1] = targetHeight;
                    postInvalidate();
                    notifyChange(15, (resizeSize[0] != origWidth || resizeSize[1] != origHeight) ? 1 : 0, 0,
                        new int[] { resizeSize[0], resizeSize[1] });
                }
            }
        }
    }

    public void setBrightness(float value) {
        synchronized (this) {
            if (isReady()) {
                // Adds 128 × value to red, green and blue on the 0 to 255 scale. For example, 0.5
                // adds 64 and -1 subtracts 128. Alpha is untouched.
                float val = 128.0f * value;
                this.adjustMatrices[3].set(new float[] {
                        1, 0, 0, 0, val,
                        0, 1, 0, 0, val,
                        0, 0, 1, 0, val,
                        0, 0, 0, 1, 0
                });
                updateColorFilter();
                postInvalidate();
                notifyChange(6, 0, value, "brightness");
            }
        }
    }

    public void setContrast(float contrast) {
        synchronized (this) {
            if (isReady()) {
                //    [ a, 0, 0, 0, b]
                //    [ 0, c, 0, 0, d]
                // m= [ 0, 0, e, 0, f]
                //    [ 0, 0, 0, g, 0]
                // f(x) = ax + b
                float gradient = 1.0f + contrast;
                // f(x) = (1+c)x - 128c always maps 128 to itself. With c = 0.5, 255 maps to 318.5
                // and 0 to -64, both clamped back to the 0 to 255 range, so the tones spread away
                // from mid-grey.
                float intercept = -128.0f * contrast;

                this.adjustMatrices[2].set(new float[] {
                        gradient, 0, 0, 0, intercept,
                        0, gradient, 0, 0, intercept,
                        0, 0, gradient, 0, intercept,
                        0, 0, 0, 1, 0
                });
                updateColorFilter();
                postInvalidate();
                notifyChange(6, 0, contrast, "contrast");
            }
        }
    }

    public void setSaturation(float saturation) {
        synchronized (this) {
            if (isReady()) {
                // Hue and Saturation algorithm base on
                // NTSC algorithm for grayscale conversion
                //
                //    [ a, b, c, 0, 0 ]
                //    [ d, e, f, 0, 0 ]
                // m= [ g, h, i, 0, 0 ]
                //    [ 0, 0, 0, 1, 0 ]
                //
                // Y=L(0.3R + 0.59G + 0.11B)
                // Saturation 1 gives the identity; 0 makes every channel 0.3R + 0.59G + 0.11B
                // (grey). Values above 1 push colours away from grey.
                float temp = 1.0f - saturation;
                // Each row sums to (0.3 + 0.59 + 0.11) × (1 - s) + s = 1, so greys (R = G = B)
                // stay unchanged at any saturation. The result is stored in slot 1.
                float red = 0.3f * temp;
                float green = 0.59f * temp;
                float blue = 0.11f * temp;

                this.adjustMatrices[1].set(new float[] {
                        red + saturation, green, blue, 0.0f, 0.0f,
                        red, green + saturation, blue, 0.0f, 0.0f,
                        red, green, blue + saturation, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                });
                updateColorFilter();
                postInvalidate();
                notifyChange(6, 0, saturation, "saturation");
            }
        }
    }

    public void setHue(float value) {
        synchronized (this) {
            if (isReady()) {
                // Hue and Saturation algorithm base on
                // NTSC algorithm for grayscale conversion
                //
                //    [ a, b, c, 0, 0 ]
                //    [ d, e, f, 0, 0 ]
                // m= [ g, h, i, 0, 0 ]
                //    [ 0, 0, 0, 1, 0 ]
                //
                // Y=L(0.3R + 0.59G + 0.11B)
                float angle = (float) (Math.PI * value / 180.0);
                // Each row's coefficients sum to 1 for any angle; the cosine and sine terms
                // cancel. Greys are therefore unchanged, and 0 degrees (c = 1, s = 0) gives the
                // identity. The result is stored in slot 0.
                float c = (float) Math.cos(angle);
                float s = (float) Math.sin(angle);

                this.adjustMatrices[0].set(new float[] {
                        0.3f + c * (1 - 0.3f) + s * -0.3f, 0.59f + c * -0.59f + s * -0.59f, 0.11f + c * -0.11f + s * (1 - 0.11f), 0, 0,
                        0.3f + c * -0.3f + 0.143f * s, 0.59f + c * (1 - 0.59f) + 0.140f * s, 0.11f + c * -0.11f + -0.283f * s, 0, 0,
                        0.3f + c * -0.3f + s * -(1 - 0.3f), 0.59f + c * -0.59f + 0.59f * s, 0.11f + c * (1 - 0.11f) + s * 0.11f, 0, 0,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                });
                updateColorFilter();
                postInvalidate();
                notifyChange(6, 0, value, "hue");
            }
        }
    }

    /**
     * On a change the ratio is taken from clipBaseRect's pixel size, not croppingRect's, for
     * example a 1200 × 900 window gives 1200:900.
     */
    public void setCropRatioLock(boolean value) {
        synchronized (this) {
            if (this.cropRatioLock != value) {
                this.cropRatioLock = value;
                cropRatio[0] = clipBaseRect.width();
                cropRatio[1] = clipBaseRect.height();
                postInvalidate();
            }
        }
    }

    public boolean isCropRatioLock() {
        synchronized (this) {
            return this.cropRatioLock;
        }
    }

    /**
     * A 0 in either term means the bitmap's own aspect. The new size keeps the current selection's
     * diagonal. For example, 1000 × 1000 (diagonal 1414.2) at 4:3 gives 4 × 1414.2/5 + 0.5 → 1131
     * by 3 × 1414.2/5 + 0.5 → 849.
     */
    public void setCropRatio(float numerator, float denominator) {
        synchronized (this) {
            if (mode == MODE_CROP && isReady()) {
                if (numerator == 0 || denominator == 0) {
                    numerator = bitmapHolder.getWidth();
                    denominator = bitmapHolder.getHeight();
                }
                cropRatio[0] = numerator;
                cropRatio[1] = denominator;
                int originalWidth = this.croppingRect.width();
                int originalHeight = this.croppingRect.height();
                float originalDiag = (float) Math.sqrt(originalWidth * originalWidth + originalHeight * originalHeight);
                float targetDiag = (float) Math.sqrt(numerator * numerator + denominator * denominator);
                int targetWidth = (int) (numerator * originalDiag / targetDiag + 0.5f);
                int targetHeight = (int) (denominator * originalDiag / targetDiag + 0.5f);

                if (targetWidth < 1) {
                    targetWidth = 1;
                }
                if (targetHeight < 1) {
                    targetHeight = 1;
                }
                Rect rect = new Rect();
                // The placement is centered on the current selection and confined to boundingRect
                // with the ratio flag set. Both croppingRect and the view window take the result.
                BitmapUtils.centerInside(rect, boundingRect, croppingRect.centerX(),
                        croppingRect.centerY(), targetWidth, targetHeight, true);

                if (!rect.equals(croppingRect)) {
                    croppingRect.set(rect);
                    clipBaseRect.set(rect);
                    postInvalidate();
                    notifyChange(14, croppingRect.equals(boundingRect) ? 0 : 1, 0, croppingRect);
                }
                Logger.debug(getClass(), "setCropRatio: original=" + originalWidth + "x" + originalHeight + ",new=" + targetWidth + "x" + targetHeight);
            }
        }
    }

    /**
     * Sizes below 1 become 1. Placement and notification work as in setCropRatio, and the view
     * window follows the selection.
     */
    public void setCropSize(int width, int height) {
        synchronized (this) {
            if (mode == MODE_CROP && isReady()) {
                int originalWidth = this.croppingRect.width();
                int originalHeight = this.croppingRect.height();
                int targetWidth = (width < 1) ? 1 : width;
                int targetHeight = (height < 1) ? 1 : height;
                Rect rect = new Rect();
                BitmapUtils.centerInside(rect, boundingRect, croppingRect.centerX(),
                        croppingRect.centerY(), targetWidth, targetHeight, true);

                if (!rect.equals(croppingRect)) {
                    croppingRect.set(rect);
                    clipBaseRect.set(rect);
                    postInvalidate();
                    notifyChange(14, croppingRect.equals(boundingRect) ? 0 : 1, 0, croppingRect);
                }
                Logger.debug(getClass(), "setCropRatio: original=" + originalWidth + "x" + originalHeight + ",new=" + targetWidth + "x" + targetHeight);
            }
        }
    }

    public void setCropSizeLock(boolean value) {
        synchronized (this) {
            if (this.cropSizeLock != value) {
                this.cropSizeLock = value;
                postInvalidate();
            }
        }
    }

    /**
     * Entries are grouped by event code, and the same listener may be added more than once. The
     * mode name and mask are stored with each entry.
     */
    public void addListener(String targetModeName, int targetMode, int event, ResultListener listener) {
        ArrayList<ListenerEntry> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<ListenerEntry>();
            listeners.put(event, list);
        }
        ListenerEntry entry = new ListenerEntry();
        entry.target = targetModeName;
        entry.mask = targetMode;
        entry.listener = listener;
        list.add(entry);
    }

    /**
     * Returns silently outside filter mode, with no image or with a null filter. It also returns
     * silently when the filtered copy cannot be allocated, sending no event.
     */
    public void applyFilter(BaseFilter filter) throws DecodeException {
        if (mode != MODE_FILTER || !isReady() || filter == null) {
            return;
        }

        if (!secondaryBitmapHolder.hasBitmap()) {
            Bitmap bmp = BitmapUtils.createBitmap(bitmapHolder.getWidth(),
                    bitmapHolder.getHeight(), bitmapHolder.getConfig());
            if (bmp == null) return;
            secondaryBitmapHolder.setBitmap(bmp);
        }

        try {
            // filtering is set under the lock, but the filter itself runs without it. onDraw tests
            // the flag so it does not draw the copy while it is being written.
            synchronized (this) {
                this.filtering = true;
            }

            // The returned area, or null for the whole image, decides how commit builds the
            // result.
            filterArea = filter.apply(bitmapHolder.getBitmap(), secondaryBitmapHolder.getBitmap(), false);

            filter.clearSessionValues();

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            // A missing native filter surfaces as DecodeException. The finally block still clears
            // the flag.
            throw new DecodeException();

        } finally {
            synchronized (this) {
                this.filtering = false;
            }
        }

        postInvalidate();
        notifyChange(7, 0, 0, filter);
    }

    public boolean hasAlpha() {
        Bitmap bitmap = bitmapHolder.getBitmap();
        return bitmap != null && bitmap.hasAlpha();
    }

    public ImageSource getImageInfo() {
        return imageInfo;
    }

    /**
     * Frees both bitmaps without the lock and without resetting the geometry.
     */
    public void clearImages() {
        bitmapHolder.recycle();
        secondaryBitmapHolder.recycle();
    }

    /**
     * Every bit in the mask must be set. With dragKnob 0x03 (LEFT|TOP), hasKnob(KNOB_LEFT) and
     * hasKnob(KNOB_LEFT|KNOB_TOP) are true, but hasKnob(KNOB_TOP|KNOB_RIGHT) is false.
     */
    private boolean hasKnob(int knobMask) {
        return ((knobMask & dragKnob) == knobMask);
    }

    /**
     * Offsets the bitmap so clipBaseRect's center lands at the view center. With a width of 1000
     * at scale 0.5, scaledWidth is 2000 and a clip center of 1500 gives left -500, so image x 1500
     * draws at (-500 + 1500) × 0.5 = 500. Event 5 fires only when the offset changes.
     */
    private void setBitmapRect(int width, int height) {
        scaledWidth = width / scale;
        scaledHeight = height / scale;

        tempRect.left = (int) (scaledWidth / 2 - clipBaseRect.centerX());
        tempRect.top = (int) (scaledHeight / 2 - clipBaseRect.centerY());
        tempRect.right = tempRect.left + bitmapRect.width();
        tempRect.bottom = tempRect.top + bitmapRect.height();
        if (!tempRect.equals(bitmapRect)) {
            bitmapRect.set(tempRect);
            notifyChange(5, !clipBaseRect.equals(boundingRect) ? 1 : 0, scale, bitmapRect);
        }
    }

    private void setViewRatio(int width, int height) {
        // Fits the current window.
        setViewRatio(width, height, clipBaseRect.width(), clipBaseRect.height());
    }

    private void setViewRatio(int width, int height, int targetWidth, int targetHeight) {
        viewWidth = width;
        viewHeight = height;
        // Takes the smaller of the two fit ratios, capped by currentScale. For example, a 1000 ×
        // 800 area and a 2000 × 1000 target give min(0.5, 0.8, 1.0) = 0.5.
        scale = Math.min(Math.min((float) viewWidth / targetWidth, (float) viewHeight / targetHeight), currentScale);
    }

    private void init(Context ctx) {
        this.knobSize = ctx.getResources().getDimensionPixelSize(R.dimen.photocanvas_knobsize);
        this.touchSlop = ctx.getResources().getDimensionPixelSize(R.dimen.photocanvas_touchslop);
        this.penMinDistance = ctx.getResources().getDimensionPixelSize(R.dimen.photocanvas_pen_mindistance);
        this.drawingMinDistance = ctx.getResources().getDimensionPixelSize(R.dimen.photocanvas_erase_mindistance);
        this.pinchThreshold = ctx.getResources().getDimensionPixelSize(R.dimen.photocanvas_pinch_threshold);

        // Holders and matrices must exist before resetState, which reads the bitmap size and
        // resets every matrix.
        this.bitmapHolder = new PurgeableBitmap(ctx);
        this.secondaryBitmapHolder = new PurgeableBitmap(ctx);

        for (int i = 0; i < adjustMatrices.length; i++) {
            adjustMatrices[i] = new ColorMatrix();
        }
        resetState();

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);

        this.bitmapPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);

        this.drawPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);

        this.filterPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);

        this.commitFilterPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(0);

        this.brushPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(0);
        p.setXfermode(new PorterDuffXfermode(Mode.CLEAR));

        this.clearPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(Color.YELLOW);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(0);
        // Hairline (width 0) stroke dashed 8 on and 8 off, used for the brush cursor circle.
        p.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));

        this.dashedPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);

        this.strokePaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);

        this.commitStrokePaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(ctx.getResources().getColor(R.color.photocanvas_cropborder));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2.0f);

        cropBorderPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(ctx.getResources().getColor(R.color.photocanvas_cropdim));
        p.setStyle(Paint.Style.FILL);

        dimPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(ctx.getResources().getColor(R.color.photocanvas_cropknob));
        p.setStyle(Paint.Style.FILL);

        knobPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        // Translucent white hairline that outlines the rotated image in rotate mode.
        p.setColor(0x40FFFFFF);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(0);

        this.rectOutlinePaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setSubpixelText(false);
        p.setTextSize(ctx.getResources().getDimensionPixelSize(
            R.dimen.photocanvas_effectpreview_resize_text_size));
        p.setColor(ctx.getResources().getColor(R.color.photocanvas_effectpreview_resize_text));
        this.textPaint = p;

        p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(0);
        p.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));

        this.overlayDashPaint = p;

        // The template's width, height and pixel values are filled in each time resize mode is
        // drawn.
        this.infoText = new TextTemplate(StringResources.getString(ctx,
            R.string.template_resizedimage));
    }

    private float normalizeAngle(float value) {
        // A negative angle is raised by a multiple of 360 larger than its size, then reduced
        // modulo 360. -30 gives 330, -400 gives -400 + 720 = 320, and 450 gives 90.
        if (value < 0.0f) {
            // Shift negative angles into the positive range
            value += 360 * (1 + (int) Math.abs((int) (value / 360.0f)));
        }
        return value % 360.0f;
    }

    /**
     * Moves the grabbed crop edges to follow the finger at image point (x, y). Each edge stays
     * inside boundingRect and at least threshold away from the opposite edge. Returns true when an
     * edge knob was held, even if nothing moved.
     */
    private boolean dragCropEdge(float x, float y) {
        Logger.debug(getClass(), "_setCroppingRect: x=" + x + ",y=" + y + ",mDragKnob=" + dragKnob);
        boolean res = false;
        // The minimum edge length, knobSize × 2 in screen pixels converted to image pixels. For
        // example, knob 20 at scale 0.5 gives 80.
        float threshold = knobSize * 2 / scale;     // Back to image size

        tempCropRect.set(croppingRect);

        // Left and right exclusive: on a selection so narrow that both bits are set, the left edge
        // wins. Top and bottom behave the same way below.
        if (hasKnob(KNOB_LEFT)) {
            float val = x + dragDelta.left;
            float max = tempCropRect.right - threshold;
            val = Math.max(Math.min(val, max), boundingRect.left);
            tempCropRect.left = (int) val;
            res = true;

        } else if (hasKnob(KNOB_RIGHT)) {
            float val = x + dragDelta.right;
            float min = tempCropRect.left + threshold;
            val = Math.min(Math.max(val, min), boundingRect.right);
            tempCropRect.right = (int) val;
            res = true;
        }

        if (hasKnob(KNOB_TOP)) {
            float val = y + dragDelta.top;
            float max = tempCropRect.bottom - threshold;
            val = Math.max(Math.min(val, max), boundingRect.top);
            tempCropRect.top = (int) val;
            res = true;

        } else if (hasKnob(KNOB_BOTTOM)) {
            float val = y + dragDelta.bottom;
            float min = tempCropRect.top + threshold;
            val = Math.min(Math.max(val, min), boundingRect.bottom);
            tempCropRect.bottom = (int) val;
            res = true;
        }

        // Applies the ratio lock, which does nothing outside crop mode, so rotate-mode corner
        // drags are not constrained.
        constrainToAspect(tempCropRect, croppingRect);
        if (!tempCropRect.equals(croppingRect)) {
            croppingRect.set(tempCropRect);
            postInvalidate();
            notifyChange(14, croppingRect.equals(boundingRect) ? 0 : 1, 0, croppingRect);
        }
        return res;
    }

    /**
     * Sets an edge bit when the touch is within size of that edge along its axis and within size
     * of the edge's extent along the other. For example, left needs |left - x| < size and top -
     * size < y < bottom + size. CENTER is set inside croppingRect and DRAG_ROTATE inside
     * clipBaseRect.
     */
    private void updateDragKnob(float x, float y) {
        float size = this.knobSize / this.scale;
        dragKnob = 0;
        dragDelta.set(croppingRect.left - x, croppingRect.top - y,
                croppingRect.right - x, croppingRect.bottom - y);
        if (Math.abs(dragDelta.left) < size && dragDelta.top < size && dragDelta.bottom > -size) {
            dragKnob |= KNOB_LEFT;
        }
        if (Math.abs(dragDelta.top) < size && dragDelta.left < size && dragDelta.right > -size) {
            dragKnob |= KNOB_TOP;
        }
        if (Math.abs(dragDelta.right) < size && dragDelta.top < size && dragDelta.bottom > -size) {
            dragKnob |= KNOB_RIGHT;
        }
        if (Math.abs(dragDelta.bottom) < size && dragDelta.left < size && dragDelta.right > -size) {
            dragKnob |= KNOB_BOTTOM;
        }

        if (croppingRect.contains((int) x, (int) y)) {
            dragKnob |= KNOB_CENTER;
        }
        if (clipBaseRect.contains((int) x, (int) y)) {
            dragKnob |= KNOB_DRAG_ROTATE;
        }
    }

    /**
     * Image points under a finger move with the image, so offset = dragStart - finger moves the
     * window against the finger's motion. The offset is clamped to keep clipBaseRect inside
     * boundingRect and truncated to int. dragStart stays put; after the redraw recenters
     * bitmapRect, the finger maps back near it.
     */
    private boolean panBitmap(float x, float y) {
        float offsetX = dragStart.x - x;
        float offsetY = dragStart.y - y;

        offsetX = Math.min(Math.max(offsetX, boundingRect.left - clipBaseRect.left),
                boundingRect.right - clipBaseRect.right);
        offsetY = Math.min(Math.max(offsetY, boundingRect.top - clipBaseRect.top),
                boundingRect.bottom - clipBaseRect.bottom);

        if (offsetX != 0 || offsetY != 0) {
            clipBaseRect.offset((int) offsetX, (int) offsetY);
            croppingRect.set(clipBaseRect);
            postInvalidate();
            if (mode == MODE_CROP || mode == MODE_ROTATE) {
                notifyChange(14, croppingRect.equals(boundingRect) ? 0 : 1, 0, croppingRect);
            }
        }
        return true;
    }

    private boolean applyZoom(float spacing) {
        // Avoid the dead zone
        if (spacing > this.pinchThreshold) {
            // Measured against the gesture start, not the last move. For example, spacing 200 →
            // 400 gives proportion 2, so a 2000 × 1500 dragRect becomes a 1000 × 750 window and
            // startScale 0.5 asks for 1.0.
            float proportion = spacing / startDistance;
            float originalCenterX = dragRect.centerX();
            float originalCenterY = dragRect.centerY();
            float newWidth = dragRect.width() / proportion;
            float newHeight = dragRect.height() / proportion;
            float scale = Math.min(Math.max(startScale * proportion, MIN_SCALE), maxScale);
            boolean changed = (currentScale != scale);
            currentScale = scale;

            // Smallest window, that is, the view size at full zoom, in image pixels.
            float minWidth = viewWidth / maxScale;
            float minHeight = viewHeight / maxScale;

            boolean constraintRatio = false;
            // In crop mode the window may go below the minimum while the zoom cap is not yet at
            // maxScale, but only while both sides stay at least 1 pixel. The ratio lock makes the
            // placement keep the crop aspect.
            if (mode == MODE_CROP) {
                if ((currentScale < maxScale || newWidth >= minWidth ||
                        newHeight >= minHeight) && newWidth >= 1 &&
                        newHeight >= 1) {
                    if (cropRatioLock) {
                         constraintRatio = true;
                    }

                } else {
                    // The zoom region cannot be updated; redraw only for the changed scale.
                    if (changed) {
                        postInvalidate();
                    }
                    return true;
                }

            } else {
                // Minimum size is the view size at full zoom
                if (newWidth < minWidth) {
                    newWidth = minWidth;
                }
                if (newHeight < minHeight) {
                    newHeight = minHeight;
                }
            }

            // Keep the pinch center at the same place on screen
            float offsetX = originalCenterX + (pinchCenter.x - originalCenterX) / proportion - pinchCenter.x;
            // The new center is pinch - (pinch - old center) / proportion, so the image point
            // under the fingers stays put. Center 1000 and pinch 1400 at proportion 2 give 1200.
            float offsetY = originalCenterY + (pinchCenter.y - originalCenterY) / proportion - pinchCenter.y;
            float centerX = originalCenterX - offsetX;
            float centerY = originalCenterY - offsetY;

            Rect result = new Rect();

            BitmapUtils.centerInside(result, boundingRect, (int) centerX, (int) centerY, (int) newWidth,
                    (int) newHeight, constraintRatio);

            // The window and crop selection move together. Event 14 goes out only in crop and
            // rotate modes.
            if (!result.equals(clipBaseRect)) {
                clipBaseRect.set(result);
                croppingRect.set(clipBaseRect);

                postInvalidate();

                if (mode == MODE_CROP || mode == MODE_ROTATE) {
                    notifyChange(14, croppingRect.equals(boundingRect) ? 0 : 1, 0, croppingRect);
                }

            } else if (changed) {
                // The zoom region cannot be updated; redraw only for the changed scale.
                postInvalidate();
            }
        }
        return true;
    }

    /**
     * Only in crop mode with the ratio lock on. rect is the dragged proposal and original the
     * selection before the drag. A drag that holds no edge restores original.
     */
    private void constrainToAspect(Rect rect, Rect original) {
        if (mode == MODE_CROP && cropRatioLock) {
            int width = rect.width();
            int height = rect.height();
            int centerX = original.centerX();
            int centerY = original.centerY();
            int draggedCenterX = rect.centerX();
            int draggedCenterY = rect.centerY();
            boolean heightDrives;

            // A corner that includes a left or right bit takes the width-driven branch, so the
            // width decides and the height follows.
            if (hasKnob(KNOB_LEFT) || hasKnob(KNOB_RIGHT)) {
                heightDrives = false;

            } else if (hasKnob(KNOB_TOP) || hasKnob(KNOB_BOTTOM)) {
                heightDrives = true;

            } else {
                rect.set(original);
                return;
            }

            // heightDrives means a vertical edge drives the rectangle: width follows the
            // dragged height. Example: cropRatio 4:3 and height 300 give width 400. The unchanged
            // axis keeps the original center, so it grows evenly on both sides.
            if (heightDrives) {
                // Width follows the dragged height
                width = (int) (cropRatio[0] * height / cropRatio[1]);
                // A ratio that yields zero or negative size keeps the previous selection instead
                // of collapsing it.
                if (width <= 0) {
                    // Fail safely
                    rect.set(original);
                    return;
                }
                centerY = draggedCenterY;

            } else {
                // Height follows the dragged width
                height = (int) (cropRatio[1] * width / cropRatio[0]);
                if (height <= 0) {
                    // Fail safely
                    rect.set(original);
                    return;
                }
                centerX = draggedCenterX;
            }
            // The result is placed within boundingRect with the ratio flag set, centered on the
            // axis coordinates chosen above.
            BitmapUtils.centerInside(rect, boundingRect, centerX,
                    centerY, width, height, true);
        }
    }

    /**
     * Stamps the current mode name and mode on the event.
     */
    void notifyChange(int event, int flag, float value, Object object) {
        fireEvent(modeName, mode, event, flag, value, object);
    }

    private void fireEvent(String name, int mode, int type, int flag, float value,
            Object object) {
        // The event captures the current bitmap and bitmapRect's size when it is created. The mode
        // goes in the message's arg1 and the event in its obj.
        ViewEvent ev = new ViewEvent(type, name, bitmapHolder.getBitmap(),
                bitmapRect.width(), bitmapRect.height(), flag, value, object);
        Logger.debug(getClass(), "fireEvent: target=" + name + ",mode=" + mode
            + ",event=" + ev);

        handler.sendMessage(handler.obtainMessage(0, mode, 0, ev));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole frame is drawn under the lock, so synchronized setters cannot change
        // rectangles or lists halfway through. Every branch recomputes scale and bitmapRect first,
        // because both depend on the view size and on the area the mode fits into.
        synchronized (this) {
            super.onDraw(canvas);

            if (this.isReady()) {
                int width = this.getWidth();
                int height = this.getHeight();

                if (mode == MODE_NORMAL) {
                    setViewRatio(width, height);
                    setBitmapRect(width, height);
                    canvas.save();
                    canvas.scale(scale, scale, 0, 0);
                    canvas.drawBitmap(bitmapHolder.getBitmap(), bitmapRect.left,
                            bitmapRect.top, this.bitmapPaint);
                    canvas.restore();

                } else if (mode == MODE_PREVIEW) {
                    setViewRatio(width, height);
                    setBitmapRect(width, height);
                    canvas.save();
                    canvas.scale(scale, scale, 0, 0);
                    // colorFilter may be null, which shows the image unchanged.
                    this.filterPaint.setColorFilter(this.colorFilter);

                    canvas.drawBitmap(bitmapHolder.getBitmap(), bitmapRect.left,
                            bitmapRect.top, this.filterPaint);
                    canvas.restore();

                } else if (mode == MODE_FILTER) {
                    setViewRatio(width, height);
                    setBitmapRect(width, height);

                    // Skip drawing while a filter is being applied or committed.
                    if (!filtering && !busy && secondaryBitmapHolder.hasBitmap()) {
                        // Nothing is drawn in filter mode until a filter has produced the
                        // secondary bitmap.
                        canvas.save();
                        canvas.scale(scale, scale, 0, 0);
                        canvas.translate(bitmapRect.left, bitmapRect.top);
                        if (this.filterMode == FILTER_RECTANGLE) {
                            canvas.drawBitmap(secondaryBitmapHolder.getBitmap(), 0, 0, this.bitmapPaint);

                        } else if (filterMode == FILTER_ELLIPSE) {
                            // Draws the outside image, cuts the shape out with CLEAR and then
                            // draws the inside image with DST_OVER so it shows only through the
                            // hole. Without inversion the filtered image appears inside the shape
                            // and the original outside it.
                            canvas.drawBitmap(filterInverted ? secondaryBitmapHolder.getBitmap() : bitmapHolder.getBitmap(), 0,
                                    0, this.bitmapPaint);

                            this.brushPaint
                                    .setXfermode(new PorterDuffXfermode(Mode.CLEAR));

                            if (this.filterShape != null) {
                                this.brushPaint.setColor(Color.WHITE);
                                this.brushPaint.setStyle(Paint.Style.FILL);
                                this.filterShape.drawShape(canvas, this.brushPaint);
                            }

                            this.brushPaint
                                    .setXfermode(new PorterDuffXfermode(
                                            Mode.DST_OVER));
                            canvas.drawBitmap(filterInverted ? bitmapHolder.getBitmap(): secondaryBitmapHolder.getBitmap(), 0, 0,
                                    this.brushPaint);

                        } else if (filterMode == FILTER_BRUSH) {
                            // Same layering as ellipse mode, but the hole is cut by every stroke
                            // and by the stroke in progress.
                            canvas.drawBitmap(filterInverted ? secondaryBitmapHolder.getBitmap() : bitmapHolder.getBitmap(), 0,
                                    0, this.bitmapPaint);

                            this.brushPaint
                                    .setXfermode(new PorterDuffXfermode(Mode.CLEAR));

                            for (ColoredPath path : this.paths) {
                                path.draw(canvas, this.brushPaint);
                            }

                            // Finally, draw current path
                            currentPath.draw(canvas, this.brushPaint);
                            this.brushPaint
                                    .setXfermode(new PorterDuffXfermode(
                                            Mode.DST_OVER));
                            canvas.drawBitmap(filterInverted ? bitmapHolder.getBitmap(): secondaryBitmapHolder.getBitmap(), 0, 0,
                                    this.brushPaint);

                            // A dashed circle of the brush width marks the finger while a stroke
                            // is being drawn.
                            if (!currentPath.path.isEmpty()) {
                                canvas.drawCircle(lastTouch.x, lastTouch.y, currentPath.width / 2, this.dashedPaint);
                            }
                        }
                        canvas.restore();

                        // In shape mode, we need to draw the shape border.
                        if (filterMode == FILTER_ELLIPSE && this.filterShape != null) {
                            // The shape's outline is clipped to the image, while its handles are
                            // drawn without a clip so they stay reachable past the edges.
                            canvas.save();
                            canvas.scale(scale, scale, 0, 0);
                            // Draw inside image only...
                            canvas.clipRect(bitmapRect);
                            canvas.translate(bitmapRect.left, bitmapRect.top);
                            this.filterShape.draw(canvas, this.scale);
                            canvas.restore();

                            // Draw handles
                            canvas.save();
                            canvas.scale(scale, scale, 0, 0);
                            canvas.translate(bitmapRect.left, bitmapRect.top);
                            this.filterShape.drawHandles(canvas, this.scale);
                            canvas.restore();
                        }
                    }

                } else if (mode == MODE_DRAW) {
                    // Strokes are drawn after translating to the image origin, so their image
                    // coordinates land on the right pixels. The stroke in progress is drawn last,
                    // on top.
                    setViewRatio(width, height);
                    setBitmapRect(width, height);
                    canvas.save();
                    canvas.scale(scale, scale, 0, 0);
                    canvas.drawBitmap(bitmapHolder.getBitmap(), bitmapRect.left, bitmapRect.top, this.bitmapPaint);

                    canvas.clipRect(bitmapRect);
                    canvas.translate(bitmapRect.left, bitmapRect.top);
                    for (ColoredPath path : this.drawingPaths) {
                        path.draw(canvas, this.strokePaint);
                    }
                    drawingPath.draw(canvas, this.strokePaint);
                    canvas.restore();

                } else if (mode == MODE_OVERLAY) {
                    setViewRatio(width, height);
                    setBitmapRect(width, height);
                    canvas.save();
                    canvas.scale(scale, scale, 0, 0);
                    canvas.drawBitmap(bitmapHolder.getBitmap(), bitmapRect.left, bitmapRect.top, this.bitmapPaint);

                    // Each overlay is clipped to the image. Handles are drawn only for the
                    // selected overlay and without the image clip.
                    for (OverlayItem overlay : overlays) {
                        canvas.save();
                        // Draw inside image only...
                        canvas.clipRect(bitmapRect);
                        canvas.translate(bitmapRect.left, bitmapRect.top);
                        overlay.draw(canvas, this.scale);
                        canvas.restore();

                        // Draw handles
                        if (overlay == this.selectedOverlay) {
                            canvas.save();
                            canvas.translate(bitmapRect.left, bitmapRect.top);
                            overlay.drawHandles(canvas, this.scale);
                            canvas.restore();
                        }
                    }
                    canvas.restore();

                } else if (mode == MODE_ROTATE) {
                    int bmpWidth = bitmapHolder.getWidth();
                    int bmpHeight = bitmapHolder.getHeight();

                    // Expand to fit the largest possible image in rotation
                    int maxSize = (int) Math.sqrt(bmpWidth * bmpWidth + bmpHeight * bmpHeight);
                    // The fit target is a square of the image diagonal, inside a knob margin, so
                    // the image fits at any angle. For example, 4000 × 3000 gives a 5000 × 5000
                    // target.
                    setViewRatio(width - 2 * knobSize, height - 2 * knobSize, maxSize, maxSize);
                    setBitmapRect(width, height);

                    // Update bounding rectangle
                    int[] boundingSize = BitmapUtils.getBoundingSize(bmpWidth, bmpHeight, rotation);
                    // Centers the rotated bounding box in image coordinates. A box larger than the
                    // image gets negative origin values.
                    int boundingX = (int) ((bmpWidth - boundingSize[0]) / 2.0f);
                    int boundingY = (int) ((bmpHeight - boundingSize[1]) / 2.0f);
                    boundingRect.set(boundingX, boundingY, boundingX + boundingSize[0], boundingY + boundingSize[1]);

                    // Snaps the selection to the new bounding box after an angle change when
                    // auto-crop is on, then sends event 14 if it moved.
                    if (rotationPending) {
                        rotationPending = false;
                        if (!croppingRect.equals(boundingRect)) {
                            croppingRect.set(boundingRect);
                            notifyChange(14, croppingRect.equals(boundingRect) ? 0 : 1, 0, croppingRect);
                        }
                    }

                    // Draw the rotated bitmap
                    canvas.save();
                    // Rotates around the view center in scaled units, which setBitmapRect aligns
                    // with clipBaseRect's center.
                    canvas.scale(scale, scale, 0, 0);
                    canvas.rotate(rotation, scaledWidth / 2, scaledHeight / 2);
                    canvas.drawBitmap(bitmapHolder.getBitmap(), bitmapRect.left,
                            bitmapRect.top, this.bitmapPaint);
                    canvas.drawRect(bitmapRect, rectOutlinePaint);
                    canvas.restore();

                    // Draw cropping rectangle
                    RectF rect = new RectF();
                    // The selection is drawn unrotated in screen pixels on top of the rotated
                    // image.
                    rect.left = (bitmapRect.left + croppingRect.left) * scale;
                    rect.top = (bitmapRect.top + croppingRect.top) * scale;
                    rect.right = (bitmapRect.left + croppingRect.right) * scale;
                    rect.bottom = (bitmapRect.top + croppingRect.bottom) * scale;

                    canvas.drawRect(rect, cropBorderPaint);

                    // The two inner rectangles at thirds draw the four grid lines inside the
                    // border.
                    float partW = rect.width() / 3;
                    float partH = rect.height() / 3;
                    canvas.drawRect(rect.left + partW, rect.top, rect.right - partW,
                            rect.bottom, cropBorderPaint);
                    canvas.drawRect(rect.left, rect.top + partH, rect.right,
                            rect.bottom - partH, cropBorderPaint);

                    // Draw knobs
                    canvas.drawCircle(rect.left, rect.top, knobSize, knobPaint);
                    // Knobs go only on the corners, matching the corner-only resize in
                    // onActionDown.
                    canvas.drawCircle(rect.right, rect.top, knobSize, knobPaint);
                    canvas.drawCircle(rect.left, rect.bottom, knobSize, knobPaint);
                    canvas.drawCircle(rect.right, rect.bottom, knobSize, knobPaint);

                } else if (mode == MODE_CROP) {
                    // Fits inside a knob margin so edges at the view boundary stay reachable.
                    setViewRatio(width - 2 * knobSize, height - 2 * knobSize);
                    setBitmapRect(width, height);

                    // Draw the base bitmap
                    canvas.save();
                    canvas.scale(scale, scale, 0, 0);
                    canvas.drawBitmap(bitmapHolder.getBitmap(), bitmapRect.left, bitmapRect.top, this.bitmapPaint);
                    canvas.restore();

                    // Draw dim rectangle
                    RectF rect = new RectF();
                    // Screen position of the selection. The four dim bands below cover the full
                    // width above and below it and the sides between.
                    rect.left = (bitmapRect.left + croppingRect.left) * scale;
                    rect.top = (bitmapRect.top + croppingRect.top) * scale;
                    rect.right = (bitmapRect.left + croppingRect.right) * scale;
                    rect.bottom = (bitmapRect.top + croppingRect.bottom) * scale;

                    canvas.drawRect(0, 0, width, rect.top, dimPaint);
                    canvas.drawRect(0, rect.top, rect.left, rect.bottom, dimPaint);
                    canvas.drawRect(rect.right, rect.top, width, rect.bottom, dimPaint);
                    canvas.drawRect(0, rect.bottom, width, height, dimPaint);

                    // Draw cropping rectangle
                    canvas.drawRect(rect, cropBorderPaint);

                    float partW = rect.width() / 3;
                    float partH = rect.height() / 3;
                    canvas.drawRect(rect.left + partW, rect.top, rect.right - partW,
                            rect.bottom, cropBorderPaint);
                    canvas.drawRect(rect.left, rect.top + partH, rect.right,
                            rect.bottom - partH, cropBorderPaint);

                } else if (mode == MODE_RESIZE) {
                    infoText.setValue("width", "" + resizeSize[0]);
                    infoText.setValue("height", "" + resizeSize[1]);
                    // Megapixels with one decimal, truncated by integer division. 4000 × 3000
                    // gives 120 / 10 = 12.0, and 1920 × 1080 gives 20 / 10 = 2.0.
                    float pixels = 10 * (resizeSize[0] * resizeSize[1]) / 1000000 / 10.0f;     // MP
                    infoText.setValue("pixel", "" + pixels);

                    String value = infoText.render();
                    float textWidth = this.textPaint.measureText(value, 0, value.length());
                    float textSize = textPaint.getTextSize();
                    // Reserves two text lines plus the descent at the bottom; the image is fitted
                    // into the space above.
                    int seperatorY = (int) (height - 2 * textSize - textPaint.descent());
                    setViewRatio(width, seperatorY);

                    setBitmapRect(width, seperatorY);
                    // Target size relative to the current size. The first canvas scale shrinks by
                    // the larger factor so both outlines fit. Width 4000 against 2000 draws the
                    // reference at half size, and 1000 against 2000 draws it at full size with the
                    // target at half.
                    float xFactor = (float) resizeSize[0] / bitmapRect.width();
                    float yFactor = (float) resizeSize[1] / bitmapRect.height();
                    float centerX = bitmapRect.width() / 2, centerY = bitmapRect.height() / 2;
                    canvas.save();
                    canvas.clipRect(0, 0, width, seperatorY);
                    canvas.scale(scale, scale, 0, 0);
                    canvas.translate(bitmapRect.left, bitmapRect.top);
                    canvas.scale(1 / Math.max(xFactor, 1.0f), 1 / Math.max(yFactor, 1.0f), centerX, centerY);
                    // Reference image
                    int alpha = bitmapPaint.getAlpha();
                    // Half alpha lets the overlapping reference and target images both show. The
                    // original alpha is restored after each draw.
                    bitmapPaint.setAlpha(128);
                    canvas.drawBitmap(bitmapHolder.getBitmap(), 0, 0, bitmapPaint);
                    bitmapPaint.setAlpha(alpha);
                    // Reference rectangle
                    overlayDashPaint.setColor(Color.WHITE);
                    canvas.drawRect(0, 0, bitmapRect.width(), bitmapRect.height(), overlayDashPaint);
                    // Compared rectangle
                    canvas.scale(xFactor, yFactor, centerX, centerY);
                    bitmapPaint.setAlpha(128);
                    canvas.drawBitmap(bitmapHolder.getBitmap(), 0, 0, bitmapPaint);
                    bitmapPaint.setAlpha(alpha);
                    overlayDashPaint.setColor(Color.YELLOW);
                    canvas.drawRect(0, 0, bitmapRect.width(), bitmapRect.height(), overlayDashPaint);

                    // Reset, and draw text
                    canvas.restore();
                    canvas.drawText(value, (width - textWidth) / 2, seperatorY + 1.5f * textSize, textPaint);
                }

                // The controller draws last in plain screen coordinates, over whatever the mode
                // drew.
                if (this.overlayController != null) {
                    this.overlayController.draw(canvas);
                }

                if (this.overlayObject != null) {
                    canvas.save();
                    // Draw inside image only...
                    canvas.scale(scale, scale, 0, 0);
                    // Clipped to the image like mode overlays. The handles that follow are left
                    // unclipped.
                    canvas.clipRect(bitmapRect);
                    canvas.translate(bitmapRect.left, bitmapRect.top);
                    this.overlayObject.draw(canvas, this.scale);
                    canvas.restore();

                    // Draw handles
                    canvas.save();
                    canvas.scale(scale, scale, 0, 0);
                    canvas.translate(bitmapRect.left, bitmapRect.top);
                    this.overlayObject.drawHandles(canvas, this.scale);
                    canvas.restore();
                 }

                Logger.debug(getClass(), "onDraw: mScale=" + this.scale);
                Logger.debug(getClass(), "onDraw: mBitmapRect=" + this.bitmapRect);
                Logger.debug(getClass(), "onDraw: mBoundingRect=" + this.boundingRect);
                Logger.debug(getClass(), "onDraw: mClipBaseRect=" + this.clipBaseRect);
                Logger.debug(getClass(), "onDraw: mCroppingRect=" + this.croppingRect);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action separates pointer events from the pointer index. Events the helpers
        // decline fall through to View.onTouchEvent.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (onActionDown(event)) return true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (onPointerDown(event)) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (onActionMove(event)) return true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (onPointerUp(event)) return true;
                break;
            case MotionEvent.ACTION_UP:
                if (onActionUp(event)) return true;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (onActionCancel(event)) return true;
                break;
        }

        return super.onTouchEvent(event);
    }

    private boolean onActionDown(MotionEvent event) {
        // Converts the touch to image coordinates and starts a drag that counts as a tap. The
        // controller, then overlayObject, then the mode each get a chance to claim it.
        if (!isReady()) return false;

        float x = event.getX(), y = event.getY();
        float ox = x / scale - bitmapRect.left, oy = y / scale - bitmapRect.top;

        // Mark initial assumption as tap
        this.possibleTap = true;
        beginTouch(ox, oy, x, y);

        if (this.overlayController != null && this.overlayController.onTouch(
                MotionEvent.ACTION_DOWN, x, y)) {
            return true;
        }

        if (this.overlayObject != null) {
            if (this.overlayObject.onTouchDown(scale, x, y, ox, oy)) {
                postInvalidate();
                return true;
            }
        }

        // These modes only pan and zoom, which onActionMove handles.
        if (mode == MODE_NORMAL || mode == MODE_PREVIEW || mode == MODE_RESIZE) {
            // These modes only support pan and zoom.
            return true;
        }

        if (mode == MODE_FILTER) {
            if (filterMode == FILTER_ELLIPSE) {
                if (this.filterShape != null &&
                        this.filterShape.onTouchDown(scale, x, y, ox, oy)) {
                    postInvalidate();
                    return true;
                }

            } else if (filterMode == FILTER_BRUSH) {
                if (filterBrushMode == 1) {
                    this.currentPath.path.reset();
                    this.currentPath.path.moveTo(ox, oy);
                    this.currentPath.color = Color.WHITE;
                    // The brush width is converted to image pixels so it looks the same on screen
                    // at any zoom. For example, 8 at scale 2 gives 4.
                    this.currentPath.width = (int) (this.filterBrushSize / this.scale);
                }
            }
            return true;

        } else if (mode == MODE_DRAW) {
            if (drawingMode == 1) {
                this.drawingPath.path.reset();
                this.drawingPath.path.moveTo(ox, oy);
                this.drawingPath.color = this.drawingColor;
                // Stroke width is taken as set, in image pixels, independent of zoom.
                this.drawingPath.width = this.drawingWidth;
            }
            return true;

        } else if (mode == MODE_OVERLAY) {
            OverlayItem selected = null;
            // Searched from the end, so the topmost overlay wins. A touch that hits nothing clears
            // the selection and sends event 12.
            for (int i = overlays.size() - 1; i >= 0; i--) {
                OverlayItem overlay = overlays.get(i);
                if (overlay.onTouchDown(scale, x, y, ox, oy)) {
                    selected = overlay;
                    break;
                }
            }
            if (selected != this.selectedOverlay) {
                this.selectedOverlay = selected;
                this.postInvalidate();
                notifyChange(12, this.overlays.size(), 0, this.selectedOverlay);
            }
            return true;

        } else if (mode == MODE_CROP) {
            // Keeps dragKnob only when an edge was hit; otherwise it is cleared so the move pans.
            updateDragKnob(ox, oy);
            if (hasKnob(KNOB_LEFT) || hasKnob(KNOB_TOP) ||
                    hasKnob(KNOB_RIGHT) || hasKnob(KNOB_BOTTOM)) {
                return true;
            }
            dragKnob = 0;
            return true;

        } else if (mode == MODE_ROTATE) {
            // Only corner pairs resize here, and an edge-only touch is not accepted.
            updateDragKnob(ox, oy);
            // Corners resize the cropping rectangle
            if (hasKnob(KNOB_LEFT | KNOB_TOP) || hasKnob(KNOB_TOP | KNOB_RIGHT) ||
                    hasKnob(KNOB_RIGHT | KNOB_BOTTOM) || hasKnob(KNOB_LEFT | KNOB_BOTTOM)) {
                return true;
            }
            // Anywhere else inside the image rotates it
            if (hasKnob(KNOB_DRAG_ROTATE)) {
                // Keeping only DRAG_ROTATE means dragCropEdge finds no edge, so moves go to the
                // rotate branch. A touch outside the window returns false and falls through to
                // View.onTouchEvent.
                dragKnob = KNOB_DRAG_ROTATE;
                return true;
            }
            dragKnob = 0;
            return false;
        }
        return false;
    }

    private float spacing(MotionEvent event) {
        // Distance in screen pixels between pointers 0 and 1.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void computeMidpoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2,
                (event.getY(0) + event.getY(1)) / 2);
        // Converts the midpoint to image coordinates, as applyZoom expects.
        point.x = point.x / scale - bitmapRect.left;
        point.y = point.y / scale - bitmapRect.top;
    }

    /**
     * Takes the gesture-start snapshot. lastTouch starts at the down point so the first stroke
     * segment begins there.
     */
    private void beginTouch(float x, float y, float tx, float ty) {
        dragStart.set(x, y);
        touchDown.set(tx, ty);
        lastTouch.set(dragStart);
        startScale = scale;
        startRotation = rotation;
        dragRect.set(clipBaseRect);
        touchState = TOUCH_DRAG;
    }

    private boolean onPointerDown(MotionEvent event) {
        if (!isReady()) return false;

        // A second finger ends any tap and cancels the single-finger interactions of the
        // controller, the overlay object, the filter shape and the selected overlay.
        possibleTap = false;
        if (this.overlayController != null) {
            this.overlayController.onTouch(MotionEvent.ACTION_CANCEL,
                    event.getX(), event.getY());
        }
        if (this.overlayObject != null) {
            this.overlayObject.reset();
        }
        if (mode == MODE_FILTER && this.filterMode == FILTER_ELLIPSE
                && this.filterShape != null) {
            this.filterShape.reset();
        }
        if (mode == MODE_OVERLAY && this.selectedOverlay != null) {
            this.selectedOverlay.reset();
        }
        // Pinch is refused while drawing with the filter brush or the pen and in rotate mode. If
        // the fingers are closer than pinchThreshold the gesture stays a drag, yet the event still
        // counts as handled.
        if (touchState != TOUCH_ZOOM &&
                (mode == MODE_NORMAL ||
                mode == MODE_PREVIEW ||
                (mode == MODE_FILTER && (filterMode == FILTER_RECTANGLE ||
                        filterMode == FILTER_ELLIPSE ||
                        (filterMode == FILTER_BRUSH && filterBrushMode == 2))) ||
                (mode == MODE_DRAW && drawingMode == 2) ||
                (mode == MODE_OVERLAY) ||
                (mode == MODE_CROP) ||
                (mode == MODE_RESIZE))) {
            startDistance = spacing(event);
            if (startDistance > this.pinchThreshold) {
                computeMidpoint(pinchCenter, event);
                dragRect.set(clipBaseRect);
                touchState = TOUCH_ZOOM;
            }
            return true;
        }
        return false;
    }

    private boolean cancelIfMoved(float x, float y) {
        // Once cleared, possibleTap stays false for the rest of the gesture. The slop applies to
        // each axis separately, in screen pixels.
        if (!possibleTap) {
            return possibleTap;
        }
        float dx = Math.abs(x - touchDown.x);
        float dy = Math.abs(y - touchDown.y);
        if (dx > touchSlop || dy > touchSlop) {
            possibleTap = false;
        }
        return possibleTap;
    }

    private boolean onActionMove(MotionEvent event) {
        if (!isReady()) return false;

        float x = event.getX(), y = event.getY();
        float ox = x / scale - bitmapRect.left, oy = y / scale - bitmapRect.top;
        // While the finger is still within the slop the move is ignored and declined, so small
        // jitter neither pans nor draws.
        if (touchState == TOUCH_DRAG && cancelIfMoved(x, y)) {
            return false;
        }

        if (touchState == TOUCH_DRAG) {
            if (this.overlayController != null && this.overlayController.onTouch(
                    MotionEvent.ACTION_MOVE, x, y)) {
                return true;
            }
            if (this.overlayObject != null) {
                if (this.overlayObject.onTouchMove(scale, x, y, ox, oy)) {
                    postInvalidate();
                    return true;
                }
            }
        }

        // A move that is neither a drag nor a zoom is still reported as handled.
        if (mode == MODE_NORMAL || mode == MODE_PREVIEW || mode == MODE_RESIZE) {
            if (touchState == TOUCH_DRAG) {
                panBitmap(ox, oy);
                return true;
            }
            if (touchState == TOUCH_ZOOM) {
                applyZoom(spacing(event));
                return true;
            }
            return true;
        }

        if (mode == MODE_FILTER) {
            if (touchState == TOUCH_DRAG) {
                if (filterMode == FILTER_RECTANGLE) {
                    panBitmap(ox, oy);
                    return true;

                } else if (filterMode == FILTER_ELLIPSE) {
                    if (this.filterShape != null && this.filterShape.onTouchMove(
                            scale, x, y, ox, oy)) {
                        postInvalidate();
                        return true;
                    } else {
                        panBitmap(ox, oy);
                        return true;
                    }

                } else if (filterMode == FILTER_BRUSH) {
                    if (filterBrushMode == 1) {
                        float dx = Math.abs(ox - lastTouch.x);
                        float dy = Math.abs(oy - lastTouch.y);
                        // Points closer than the minimum on both axes are skipped. quadTo uses the
                        // previous point as the control point and the midpoint as the end, which
                        // smooths the stroke.
                        if (dx < penMinDistance / scale && dy < penMinDistance / scale) {
                            return true;
                        }
                        this.currentPath.path.quadTo(lastTouch.x, lastTouch.y,
                                (ox + lastTouch.x) / 2, (oy + lastTouch.y) / 2);
                        lastTouch.x = ox;
                        lastTouch.y = oy;

                        postInvalidate();
                        return true;

                    } else if (filterBrushMode == 2) {
                        panBitmap(ox, oy);
                        return true;
                    }
                }

            } else if (touchState == TOUCH_ZOOM) {
                if (filterMode == FILTER_RECTANGLE) {
                    applyZoom(spacing(event));
                    return true;
                } else if (filterMode == FILTER_ELLIPSE) {
                    applyZoom(spacing(event));
                    return true;
                } else if (filterMode == FILTER_BRUSH && filterBrushMode != 1) {
                    if (filterBrushMode == 2) {
                        applyZoom(spacing(event));
                        return true;
                    }
                }
            }

        } else if (mode == MODE_DRAW) {
            if (touchState == TOUCH_DRAG) {
                if (drawingMode == 1) {
                    float dx = Math.abs(ox - lastTouch.x);
                    float dy = Math.abs(oy - lastTouch.y);
                    if (dx < drawingMinDistance / scale && dy < drawingMinDistance / scale) {
                        return true;
                    }
                    this.drawingPath.path.quadTo(lastTouch.x, lastTouch.y,
                            (ox + lastTouch.x) / 2, (oy + lastTouch.y) / 2);
                    lastTouch.x = ox;
                    lastTouch.y = oy;

                    postInvalidate();
                    return true;

                } else if (drawingMode == 2) {
                    panBitmap(ox, oy);
                    return true;
                }
            } else if (touchState == TOUCH_ZOOM) {
                if (drawingMode == 1 || drawingMode == 2) {
                    if (drawingMode == 2) {
                        applyZoom(spacing(event));
                        return true;
                    }
                }
            }

        } else if (mode == MODE_OVERLAY) {
            if (touchState == TOUCH_DRAG) {
                // The selected overlay gets the move first; otherwise the drag pans the image.
                if (this.selectedOverlay != null && this.selectedOverlay.onTouchMove(
                        scale, x, y, ox, oy)) {
                    postInvalidate();
                    return true;
                }
                panBitmap(ox, oy);
                return true;

            } else if (touchState == TOUCH_ZOOM) {
                applyZoom(spacing(event));
                return true;
            }

        } else if (mode == MODE_ROTATE) {
            // A corner drag wins. Otherwise a touch that started inside the window rotates the
            // image.
            if (!dragCropEdge(ox, oy)) {
                if (hasKnob(KNOB_DRAG_ROTATE)) {
                    // Angle between the drag start and the current point around the center
                    float centerX = clipBaseRect.width() / 2.0f;
                    float centerY = clipBaseRect.height() / 2.0f;
                    double sx = dragStart.x - centerX;
                    double sy = dragStart.y - centerY;
                    // atan2 gets (x, y) rather than (y, x), and the swept angle is subtracted.
                    // Dragging a quarter turn clockwise on screen from straight above the center
                    // to its right goes from π to π/2, a swept -π/2, so rotation rises by 90.
                    double startAngle = Math.atan2(sx, sy);

                    sx = ox - centerX;
                    sy = oy - centerY;
                    double dragAngle = Math.atan2(sx, sy) - startAngle;
                    Logger.debug(getClass(), "_onTouchMove: mDragStart=" + dragStart + ",x=" + ox + ",y=" + oy + ",mAngle=" + (float) (180.0 * dragAngle / Math.PI));
                    this.rotation = normalizeAngle(startRotation - (float) (180.0 * dragAngle / Math.PI));
                    this.rotationPending = rotationAutoCrop;

                    postInvalidate();

                    notifyChange(13, croppingRect.equals(boundingRect) ? 0 : 1, this.rotation, null);
                    Logger.debug(getClass(), "_onTouchMove: mAngle=" + this.rotation);

                    return true;
                }
            } else {
                return true;
            }
        } else if (mode == MODE_CROP) {
            if (touchState == TOUCH_DRAG) {
                // With the size lock on, edge drags are ignored and the finger pans instead.
                if (!cropSizeLock && dragCropEdge(ox, oy)) return true;
                panBitmap(ox, oy);
                return true;

            } else if (touchState == TOUCH_ZOOM) {
                if (!cropSizeLock) applyZoom(spacing(event));
                return true;
            }
        } else {
            // Any other mode value declines the move.
            return false;
        }

        return true;
    }

    private boolean finishGesture(MotionEvent event) {
        // Always reports the event as handled, even with no image or no active gesture.
        if (!isReady()) return true;

        // Cancel if no valid state
        if (touchState == TOUCH_NONE) return true;
        float x = event.getX(), y = event.getY();
        float ox = x / scale - bitmapRect.left, oy = y / scale - bitmapRect.top;

        if (mode == MODE_FILTER) {
            if (touchState == TOUCH_DRAG) {
                if (filterMode == FILTER_ELLIPSE) {
                    if (this.filterShape != null && this.filterShape.onTouchUp(
                            scale, x, y, ox, oy)) {
                        notifyChange(8, 0, 0, null);
                    }

                } else if (filterMode == FILTER_BRUSH && filterBrushMode == 1) {
                    // lineTo closes the stroke at the last point. A copy is kept, the live path is
                    // reset for reuse and event 9 reports the stroke count.
                    this.currentPath.path.lineTo(lastTouch.x, lastTouch.y);
                    this.paths.add(new ColoredPath(this.currentPath));
                    this.currentPath.path.reset();

                    notifyChange(9, this.paths.size(), 0, null);
                }
            }

        } else if (mode == MODE_DRAW) {
            if (touchState == TOUCH_DRAG && drawingMode == 1) {
                this.drawingPath.path.lineTo(lastTouch.x, lastTouch.y);
                this.drawingPaths.add(new ColoredPath(this.drawingPath));
                this.drawingPath.path.reset();

                notifyChange(11, this.drawingPaths.size(), 0, null);
            }

        } else if (mode == MODE_OVERLAY) {
            if (this.selectedOverlay != null) {
                this.selectedOverlay.onTouchUp(scale, x, y, ox, oy);
            }

        } else if (mode == MODE_CROP) {
            // After a crop gesture the window adopts the selection, so the view re-fits to it on
            // the next draw.
            clipBaseRect.set(croppingRect);
        }

        // A gesture still within the slop is a tap, reported as event 16 with the image
        // coordinates of the down point. The controller's and overlayObject's up handlers are
        // skipped in that case.
        if (touchState == TOUCH_DRAG && cancelIfMoved(x, y)) {
            int pos[] = new int[2];
            pos[0] = (int) dragStart.x;
            pos[1] = (int) dragStart.y;
            notifyChange(16, 0, 0, pos);

        } else {
            boolean draw = true;
            if (touchState == TOUCH_DRAG) {
                if (this.overlayController != null && this.overlayController.onTouch(
                        MotionEvent.ACTION_UP, x, y)) {
                    // A controller that consumed the release suppresses the redraw request.
                    draw = false;
                }

                if (this.overlayObject != null) {
                    this.overlayObject.onTouchUp(scale, x, y, ox, oy);
                }
            }

            if (draw) postInvalidate();
        }

        touchState = TOUCH_NONE;
        dragKnob = 0;
        return true;
    }

    private boolean onActionUp(MotionEvent event) {
        finishGesture(event);
        return true;
    }

    /**
     * A cancel is treated like a release, so strokes are kept and a still-possible tap is
     * reported.
     */
    private boolean onActionCancel(MotionEvent event) {
        finishGesture(event);
        return true;
    }

    private boolean onPointerUp(MotionEvent event) {
        // Make any remaining pointer the active touch
        int id = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
                >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        // Picks the other of the first two pointers and restarts a drag from it, so a pinch ends
        // and panning continues from the remaining finger.
        int index = (id == 0) ? 1 : 0;
        float x = event.getX(index), y = event.getY(index);
        beginTouch(x / scale - bitmapRect.left, y / scale - bitmapRect.top,
                x, y);

        postInvalidate();
        return true;
    }

    private void updateMaxSize() {
        // We need the maximum size of resized bitmap depending on the available memory.
        //
        long imageSize = resizeSize[0] * resizeSize[1];
        // Doubling each side needs four times the pixels, so it is allowed only with more than
        // five times the current pixels free. For example, 2000 × 1500 (3M) with maxPixels 20M
        // gives 6.7, so the limit is 4000 × 3000; otherwise the limit is the current size.
        if (imageSize > 0 && (float) maxPixels / imageSize > 5.0f) {
            maxResizeSize[0] = 2 * resizeSize[0];
            maxResizeSize[1] = 2 * resizeSize[1];

        } else {
            maxResizeSize[0] = resizeSize[0];
            maxResizeSize[1] = resizeSize[1];
        }
    }

    /**
     * Runs on every bitmap swap and mode change, using the new size and mode. All edits, shapes,
     * overlays and the filtered copy are discarded, and the view size waits for the next draw.
     */
    private void resetState() {
        synchronized (this) {
            for (int i = 0; i < adjustMatrices.length; i++) {
                adjustMatrices[i].reset();
            }
            colorMatrix.reset();
            colorFilter = null;

            int bmpWidth = bitmapHolder.getWidth();
            int bmpHeight = bitmapHolder.getHeight();
            viewWidth = viewHeight = 0;
            scale = 1.0f;
            // Rotate mode starts the cap at maxScale so the diagonal fit, not the cap, decides the
            // scale.
            if (mode == MODE_ROTATE) {
                currentScale = maxScale;

            } else {
                currentScale = 1.0f;
            }

            rotation = 0.0f;

            filtering = false;
            busy = false;

            cropRatioLock = false;
            cropSizeLock = false;
            cropRatio[0] = bmpWidth;
            cropRatio[1] = bmpHeight;
            resizeSize[0] = bmpWidth;
            resizeSize[1] = bmpHeight;

            updateMaxSize();

            bitmapRect.set(0, 0, bmpWidth, bmpHeight);
            boundingRect.set(0, 0, bmpWidth, bmpHeight);
            clipBaseRect.set(boundingRect);
            croppingRect.set(clipBaseRect);
            filterArea = null;

            overlayController = null;

            if (overlayObject != null) {
                overlayObject.release();
                overlayObject = null;
            }
            filterMode = FILTER_RECTANGLE;
            filterInverted = false;
            if (filterShape != null) {
                filterShape.release();
            }
            filterShape = null;
            // A fresh filter session starts in pan mode, not drawing.
            filterBrushMode = 2;
            paths.clear();

            drawingPaths.clear();

            if (overlays.size() > 0) {
                for (OverlayItem overlay : overlays) {
                    overlay.release();
                }
                overlays.clear();
            }
            selectedOverlay = null;

            secondaryBitmapHolder.recycle();
        }
    }

    /**
     * Rebuilds from all four slots in index order. Hue is applied to a pixel first, then
     * saturation, contrast and brightness. A new filter object is created on every call.
     */
    private void updateColorFilter() {
        colorMatrix.reset();
        for (int i = 0; i < adjustMatrices.length; i++) {
            colorMatrix.postConcat(adjustMatrices[i]);
        }
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
    }
}
