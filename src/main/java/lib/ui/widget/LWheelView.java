package lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker showing five rows around currentItem, with a label to the right. In the scroll math
 * each row is 35 px.
 */
public class LWheelView extends LinearLayout {
  private LabelProvider adapter = null;
  private LinearLayout itemsContainer;
  private TextView labelView;
  /**
   * Row 2 is the current item, so the rows show items currentItem-2 through currentItem+2.
   */
  private WheelTextView[] itemViews = new WheelTextView[5];
  private int itemHeight;
  private int normalColor;
  private int selectedColor;
  /**
   * 0 aligns left, 2 aligns right, and any other value centers (see updateGravity).
   */
  private int textAlign = 1;
  private int currentItem = 0;
  private float lastTouchY;
  private VelocityTracker velocityTracker;
  private List scrollListeners = new LinkedList();
  private String label;
  private Scroller scroller;
  private int minFlingVelocity;
  private int maxFlingVelocity;
  private int itemWidth;
  private int textSize;
  TextPaint textPaint;
  private float digitWidth;

  public LWheelView(Context paramContext) {
    super(paramContext);
    init(paramContext);
  }

  public LWheelView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  private void init(Context paramContext) {
    scroller = new Scroller(paramContext);
    ViewConfiguration localViewConfiguration = ViewConfiguration
        .get(paramContext);
    minFlingVelocity = localViewConfiguration
        .getScaledMinimumFlingVelocity();
    maxFlingVelocity = localViewConfiguration
        .getScaledMaximumFlingVelocity();
    setOrientation(0);
    Drawable localDrawable = paramContext.getResources().getDrawable(
        R.drawable.bg_wheel_view);
    itemWidth = localDrawable.getIntrinsicWidth();
    itemHeight = localDrawable.getIntrinsicHeight();
    setBackgroundDrawable(localDrawable);
    setMinimumWidth(itemWidth);
    setMinimumHeight(itemHeight);
    normalColor = paramContext.getResources().getColor(
        R.color.wheel_view_text_normal);
    selectedColor = paramContext.getResources().getColor(
        R.color.wheel_view_text_selected);
    textSize = paramContext.getResources().getDimensionPixelSize(
        R.dimen.wheel_view_text_size);
    itemsContainer = new LinearLayout(paramContext);
    itemsContainer.setOrientation(1);
    itemsContainer.setGravity(16);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
        0, -2);
    // The width starts at 0, and updateContainerWidth sets the real width once an adapter is
    // given.
    addView(itemsContainer, localLayoutParams);
    labelView = new TextView(paramContext);
    localLayoutParams = new LinearLayout.LayoutParams(-2, -1);
    localLayoutParams.weight = 1.0F;
    labelView.setSingleLine(true);
    ButtonStyles.setTextSizePx(labelView, textSize);
    labelView.setTextColor(selectedColor);
    labelView.setGravity(17);
    addView(labelView, localLayoutParams);
    // Rows are 35 px tall, matching the 35 px step used for dragging, flinging and computeScroll.
    localLayoutParams = new LinearLayout.LayoutParams(-1, 35);
    for (int i = 0;; i++) {
      if (i >= 5) {
        textPaint = new TextPaint();
        // The paint copies the row flags, so the measured digit width matches what the rows draw.
        textPaint.setFlags(itemViews[0].getPaintFlags());
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(textSize);
        // The width of one "0", rounded up, is used as the width of every character.
        digitWidth = FloatMath.ceil(Layout.getDesiredWidth("0", textPaint));
        updateGravity();
        return;
      }
      WheelTextView localWheelTextView = new WheelTextView(this,
          paramContext);
      localWheelTextView.setSingleLine(true);
      ButtonStyles.setTextSizePx(localWheelTextView, textSize);
      // the middle row shows the current item
      if (i == 2)
        localWheelTextView.setTextColor(selectedColor);
      else
        localWheelTextView.setTextColor(normalColor);
      itemsContainer.addView(localWheelTextView, localLayoutParams);
      itemViews[i] = localWheelTextView;
    }

  }

  private void updateGravity() {
    int i;
    switch (textAlign) {
    case 0:
      i = 3;
      break;
    case 2:
      i = 5;
      break;
    default:
      i = 1;
      break;
    }
    for (int j = 0; j < 5; j++) {
      // 3, 5 and 1 are Gravity LEFT, RIGHT and CENTER_HORIZONTAL, and 0x10 adds vertical
      // centering.
      itemViews[j].setGravity(i | 0x10);
    }
  }

  /**
   * The width is 20 plus the longest label length times digitWidth. For example, 4 characters at
   * 12 px give 68 px. This requires an adapter and non-null labels.
   */
  private void updateContainerWidth() {
    int i = 0;
    int k;
    for (int j = 0;; j++) {
      if (j >= adapter.getCount()) {
        k = 20 + (int) (i * digitWidth);
        itemsContainer
            .setLayoutParams(new LinearLayout.LayoutParams(k, -2));
        return;
      }
      int m = adapter.getLabel(j).length();
      if (m > i)
        i = m;
    }
  }

  private void updateItemTexts() {
    int i = 0;
    while (i < 5) {
      // Row i shows item currentItem + i - 2. With currentItem 0, rows 0 and 1 are blank and row 2
      // shows item 0.
      int j = i + (currentItem - 2);
      if ((j >= 0) && (j < adapter.getCount())) {
        itemViews[i].setFullText(adapter.getLabel(j));
        i++;
      } else {
        itemViews[i].setFullText("");
        i++;
      }
    }
  }

  final int getContentWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  public LabelProvider getAdapter() {
    return adapter;
  }

  /**
   * Item n sits at y = 35n, so for 10 items the fling range is 0 to 315. The velocity is in pixels
   * per second.
   */
  public void flingScroll(int paramInt) {
    LabelProvider localLabelProvider = getAdapter();
    if (localLabelProvider == null)
      return;
    int i = (int) (35.0F * currentItem);
    int j = (int) (35.0F * Math.max(-1 + localLabelProvider
        .getCount(), 0));
    scroller.fling(0, i, 0, paramInt, 0, 0, 0, j);
    invalidate();
  }

  /**
   * An exception from one listener is swallowed, so the remaining listeners still run.
   */
  protected void notifyScrollListeners(int oldValue, int newValue) {
    Iterator localIterator = scrollListeners.iterator();
    while (true) {
      if (localIterator.hasNext()) {
        OnWheelChangedListener localScrollListener = (OnWheelChangedListener) localIterator
            .next();
        try {
          localScrollListener.onWheelChanged(this, oldValue,
              newValue);
        } catch (Exception localException) {
          // ignore
        }
      } else {
        return;
      }
    }

  }

  public void computeScroll() {
    if (!scroller.computeScrollOffset())
      return;
    // The scroll offset is truncated to an index. For example, y = 100 gives item 2.
    setCurrentItem((int) (scroller.getCurrY() / 35.0F));
    postInvalidate();
  }

  /**
   * All touches are consumed, even while there is no adapter.
   */
  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    LabelProvider localLabelProvider = getAdapter();
    if (localLabelProvider == null)
      return true;
    // The tracker is obtained at the first event of a gesture and recycled when the finger lifts.
    if (velocityTracker == null)
      velocityTracker = VelocityTracker.obtain();
    velocityTracker.addMovement(paramMotionEvent);
    switch (paramMotionEvent.getAction()) {
      case 0:
        // Touching the wheel during a fling stops the fling where it is.
        lastTouchY = paramMotionEvent.getY();
        if (scroller.isFinished())
          break;
        scroller.abortAnimation();
        return true;
      case 1:
        VelocityTracker localVelocityTracker = velocityTracker;
        localVelocityTracker
            .computeCurrentVelocity(1000, maxFlingVelocity);
        int i = (int) localVelocityTracker.getYVelocity();
        if (Math.abs(i) > minFlingVelocity)
          flingScroll(-i);
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
          System.gc();
          return true;
        }
        break;
      case 2:
        // The drag counts only whole 35 px rows. For example, moving down 80 px gives j = 2.
        // lastTouchY is only reset when the item changes, so smaller moves add up.
        int j = (int) ((paramMotionEvent.getY() - lastTouchY) / 35.0F);
        int k = Math.min(Math.max(currentItem - j, 0), -1 + localLabelProvider.getCount());
        if (k != currentItem) {
          lastTouchY = paramMotionEvent.getY();
          setCurrentItem(k);
          return true;
        }
        break;
    }
    return true;
  }

  /**
   * The adapter must not be null. currentItem is kept, and any rows that fall out of range show
   * blank.
   */
  public void addChangingListener(OnWheelChangedListener paramOnWheelChangedListener) {
    scrollListeners.add(paramOnWheelChangedListener);
  }

  public void setAdapter(LabelProvider paramLabelProvider) {
    adapter = paramLabelProvider;
    updateContainerWidth();
    updateItemTexts();
  }

  public void setCurrentItem(int item) {
    // The index is clamped to 0 through count-1, and an empty adapter gives 0. This needs an
    // adapter to be set.
    int j = Math.max(Math.min(item, -1 + adapter.getCount()), 0);
    if (j != currentItem) {
      int i = currentItem;
      currentItem = j;
      updateItemTexts();
      // currentItem is already updated when the listeners run.
      notifyScrollListeners(i, currentItem);
    }
  }

  public void setLabel(String paramString) {
    // Setting the same label again does nothing. A null label shows empty text.
    if ((label != null) && (label.equals(paramString)))
      return;
    label = paramString;
    TextView localTextView = labelView;
    if (label != null) {
      paramString = label;
    } else {
      paramString = "";
    }
    localTextView.setText(paramString);
    if (adapter != null)
      updateItemTexts();
  }

  public void setTextAlign(int paramInt) {
    textAlign = paramInt;
    updateGravity();
  }
}
