/*
 * Lays out a handle and a content area in one LinearLayout and slides the content open or closed.
 * position picks both the axis (vertical for 0 and 1, horizontal otherwise) and, for 0 and 2, puts
 * the content before the handle. open moves state from READY to ABOUT_TO_ANIMATE and shows the
 * content; dispatchDraw then shifts drawing by the content size so newly shown content starts out
 * of place, and during TRACKING or FLYING by offsetX and offsetY. Touch, click, gesture and
 * animation helper objects are built with this drawer, and notifyOpened and notifyListener report
 * to the SlidingDrawerListener.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 핸들과 컨텐츠 영역으로 이루어진 슬라이딩 드로어
 * 
 */
public class LSlidingDrawer extends LinearLayout {

	View.OnTouchListener touchListener = new DrawerTouchListener(this);
	View.OnClickListener clickListener = new DrawerClickListener(this);
	Runnable animator = new DrawerAnimator(this);

	View content;
	private View handle;
	int orientation;

	int duration = 750;
	/**
	 * The default of 1 places the content below the handle on the vertical axis.
	 */
	int position = 1;
	boolean locked = false;

	GestureDetector gestureDetector;
	DrawerState state;
	Interpolator interpolator;
	DrawerGestureListener gestureListener;

	float offsetX;
	float offsetY;
	boolean flinging;
	boolean wasOpened;

	int contentWidth;
	int contentHeight;
	private float parentFraction = 0;

	float flingVelocity;

	private SlidingDrawerListener listener;

	Animation.AnimationListener animationListener = new DrawerAnimationListener(
			this);

	// CONSTRUCTORS

	public LSlidingDrawer(Context context) {
		super(context);
		this.init();
	}

	public LSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	// IMPLEMENTATIONS

	final float clamp(float value, int min, int max) {
		// Keeps value within min..max; min is applied first, so if min exceeds max the result is
		// max.
		return Math.min(Math.max(value, min), max);
	}

	private void init() {
		this.parentFraction = 0;

		if (this.parentFraction < 0.0 || this.parentFraction > 1.0)
			this.parentFraction = 0.0f;

		handle = new FrameLayout(this.getContext());
		this.addView(handle);

		content = new FrameLayout(this.getContext());
		this.addView(content);

		// 위치 0, 1은 세로 방향, 그 외는 가로 방향으로 배치한다
		if (this.position == 0 || this.position == 1)
			this.orientation = VERTICAL;
		else
			this.orientation = HORIZONTAL;

		this.setOrientation(orientation);
		this.state = DrawerState.READY;
		this.gestureListener = new DrawerGestureListener(this);
		// Long-press detection is off, so holding the handle still yields scroll events instead of
		// a long press that ends the gesture.
		this.gestureDetector = new GestureDetector(this.gestureListener);
		this.gestureDetector.setIsLongpressEnabled(false);

		this.setBaselineAligned(false);
		this.handle.setOnTouchListener(touchListener);
		this.handle.setOnClickListener(clickListener);

		// layoutChildren removes and re-adds both children, putting the views added above in the
		// order that matches position.
		this.layoutChildren();
	}

	private void layoutChildren() {
		this.removeView(handle);
		this.removeView(content);

		// 위치 0, 2에서는 컨텐츠가 핸들보다 앞에 온다
		if (this.position == 0 || this.position == 2) {
			this.addView(content);
			this.addView(handle);
		} else {
			this.addView(handle);
			this.addView(content);
		}

		// 컨텐츠 영역을 숨긴다

		content.setClickable(true);
		// Content starts hidden until open makes it visible.
		content.setVisibility(View.GONE);

		// Content is stretched along the sliding axis only when the drawer is sized as a fraction
		// of its parent.
		if (this.parentFraction > 0) {
			ViewGroup.LayoutParams params = content.getLayoutParams();

			if (this.orientation == VERTICAL) {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			content.setLayoutParams(params);
		}
	}

	final void notifyOpened() {
		if (listener != null)
			listener.onScrollStarted();
	}

	final void notifyListener() {
		if (listener != null) {
			// Reports onDrawerClosed when wasOpened is false and onDrawerOpened otherwise;
			// wasOpened is the content visibility recorded in open.
			if (wasOpened == false)
				listener.onDrawerClosed(this);
			else
				listener.onDrawerOpened(this);
		}
	}

	public boolean open() {
		// Returns false unless the drawer is READY, so a call made while a move is under way
		// changes nothing.
		if (this.state != DrawerState.READY)
			return false;

		this.state = DrawerState.ABOUT_TO_ANIMATE;
		this.wasOpened = (content.getVisibility() == View.VISIBLE ? true : false);
		
		if (this.wasOpened == false) {
			this.content.setVisibility(View.VISIBLE);
		}
		
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		float x;
		
		if (this.state == DrawerState.ABOUT_TO_ANIMATE && this.wasOpened == false) {
			
			// For newly shown content, drawing is pushed a full content length along the axis,
			// negative for positions 0 and 2; with contentHeight 300 and position 1 the canvas
			// shifts down 300.
			x = this.orientation == VERTICAL ? this.contentHeight
					: this.contentWidth;
			if (this.position == 2 || this.position == 0)
				x = -x;
			
			
			if (this.orientation == VERTICAL)
				canvas.translate(0, x);
			else
				canvas.translate(x, 0);
		}
		
		if (this.state == DrawerState.TRACKING || this.state == DrawerState.FLYING) {
			// While TRACKING or FLYING, drawing is shifted by offsetX and offsetY, which this
			// class never sets itself.
			canvas.translate(this.offsetX, this.offsetY);
		}

		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewParent parent = this.getParent();
		if (null != parent) {
			boolean isFrameLayout = parent instanceof FrameLayout;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		this.contentWidth = this.content.getWidth();
		// Cached after each layout and read by dispatchDraw for the starting offset.
		this.contentHeight = this.content.getHeight();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.parentFraction > 0 && this.content.getVisibility() == View.VISIBLE) {
			ViewParent parent = this.getParent();
			if (null != parent) {
				View parentView = (View) parent;
                if (this.orientation == VERTICAL) {
                	// With parentFraction 0.5 and a parent 800 tall, the drawer is measured
                	// exactly 400 tall while the content is shown.
                	heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (this.parentFraction * parentView.getHeight()), MeasureSpec.EXACTLY);
                } else {
                	widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (this.parentFraction * parentView.getWidth()), MeasureSpec.EXACTLY);
                }
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAnimationDuration(int duration) {
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setOnLSidingDrawerListener(SlidingDrawerListener l) {
		this.listener = l;
	}

	public void setPosition(int position) {
		this.position = position;
		// As in init, positions 0 and 1 lay out vertically and the others horizontally.
		this.orientation = (position == 0 || position == 1) ? VERTICAL : HORIZONTAL;
		this.setOrientation(orientation);
		// Rebuilding the children also hides the content again, so the drawer ends up closed.
		this.layoutChildren();
	}
}
