/*
 * Vertical picker that shows five rows of labels from a LabelProvider around currentItem, with the
 * middle row highlighted, next to one label text. Scrolling moves 35 px per item: a drag changes
 * currentItem directly, and a fling runs a Scroller whose Y position computeScroll turns back into
 * an item index. Every change goes through setCurrentItem, which clamps the index, refreshes the
 * five row texts and notifies the registered OnWheelChangedListener objects. setAdapter has to
 * come before setCurrentItem, which reads the adapter without checking it.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LWheelView extends LinearLayout {
  private LabelProvider adapter = null;
  private LinearLayout itemsContainer;
  private TextView labelView;
  /**
   * Exactly five rows; the row at index 2 shows the current item.
   */
  private WheelTextView[] itemViews = new WheelTextView[5];
  /**
   * Taken from the background drawable and used only as the minimum height; the rows themselves
   * are 35 px.
   */
  private int itemHeight;
  private int normalColor;
  private int selectedColor;
  /**
   * 0 aligns left, 2 aligns right, and any other value centers.
   */
  private int textAlign = 1;
  private int currentItem = 0;
  /**
   * Y position where the current drag step started.
   */
  private float lastTouchY;
  private VelocityTracker velocityTracker;
  /**
   * Entries are cast to OnWheelChangedListener when notified.
   */
  private List scrollListeners = new LinkedList();
  private String label;
  private Scroller scroller;
  private int minFlingVelocity;
  private int maxFlingVelocity;
  private int itemWidth;
  private int textSize;
  TextPaint textPaint;
  /**
   * Width of "0" rounded up, used to size the item column.
   */
  private float digitWidth;

  public LWheelView(Context context) {
    super(context);
    init(context);
  }

  public LWheelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    scroller = new Scroller(context);
    ViewConfiguration configuration = ViewConfiguration
        .get(context);
    minFlingVelocity = configuration
        .getScaledMinimumFlingVelocity();
    maxFlingVelocity = configuration
        .getScaledMaximumFlingVelocity();
    setOrientation(HORIZONTAL);
    Drawable background = context.getResources().getDrawable(
        R.drawable.bg_wheel_view);
    itemWidth = background.getIntrinsicWidth();
    itemHeight = background.getIntrinsicHeight();
    setBackgroundDrawable(background);
    setMinimumWidth(itemWidth);
    setMinimumHeight(itemHeight);
    normalColor = context.getResources().getColor(
        R.color.wheel_view_text_normal);
    selectedColor = context.getResources().getColor(
        R.color.wheel_view_text_selected);
    textSize = context.getResources().getDimensionPixelSize(
        R.dimen.wheel_view_text_size);
    itemsContainer = new LinearLayout(context);
    itemsContainer.setOrientation(VERTICAL);
    itemsContainer.setGravity(Gravity.CENTER_VERTICAL);
    // The item column starts at width 0 until updateContainerWidth sets it, and the label view
    // takes the rest by weight.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        0, LayoutParams.WRAP_CONTENT);
    addView(itemsContainer, params);
    labelView = new TextView(context);
    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    params.weight = 1.0F;
    labelView.setSingleLine(true);
    ButtonStyles.setTextSizePx(labelView, textSize);
    labelView.setTextColor(selectedColor);
    labelView.setGravity(Gravity.CENTER);
    addView(labelView, params);
    // Each row is 35 px tall, matching the 35 px step used by dragging and flinging.
    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 35);
    for (int i = 0;; i++) {
      if (i >= 5) {
        // The paint is built after the loop because it copies the flags of the first row.
        textPaint = new TextPaint();
        textPaint.setFlags(itemViews[0].getPaintFlags());
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(textSize);
        digitWidth = FloatMath.ceil(Layout.getDesiredWidth("0", textPaint));
        updateGravity();
        return;
      }
      WheelTextView itemView = new WheelTextView(this,
          context);
      itemView.setSingleLine(true);
      ButtonStyles.setTextSizePx(itemView, textSize);
      // the middle row shows the current item
      if (i == 2)
        itemView.setTextColor(selectedColor);
      else
        itemView.setTextColor(normalColor);
      itemsContainer.addView(itemView, params);
      itemViews[i] = itemView;
    }

  }

  private void updateGravity() {
    int gravity;
    switch (textAlign) {
    case 0:
      gravity = Gravity.LEFT;
      break;
    case 2:
      gravity = Gravity.RIGHT;
      break;
    default:
      gravity = Gravity.CENTER_HORIZONTAL;
      break;
    }
    for (int j = 0; j < 5; j++) {
      itemViews[j].setGravity(gravity | Gravity.CENTER_VERTICAL);
    }
  }

  /**
   * Width is 20 plus the longest label length times digitWidth; for labels "1" to "12" with
   * digitWidth 9 this gives 20 + 2 * 9 = 38 px. A null adapter throws NullPointerException.
   */
  private void updateContainerWidth() {
    int maxLength = 0;
    int width;
    for (int j = 0;; j++) {
      if (j >= adapter.getCount()) {
        width = 20 + (int) (maxLength * digitWidth);
        itemsContainer
            .setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        return;
      }
      int length = adapter.getLabel(j).length();
      if (length > maxLength)
        maxLength = length;
    }
  }

  /**
   * Row i shows adapter index currentItem - 2 + i. With currentItem 0, rows 0 and 1 are blank and
   * rows 2 to 4 show items 0 to 2.
   */
  private void updateItemTexts() {
    int i = 0;
    while (i < 5) {
      int index = i + (currentItem - 2);
      if ((index >= 0) && (index < adapter.getCount())) {
        itemViews[i].setFullText(adapter.getLabel(index));
        i++;
      } else {
        itemViews[i].setFullText("");
        i++;
      }
    }
  }

  final int getContentWidth() {
    // View width minus the left and right padding.
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  public LabelProvider getAdapter() {
    return adapter;
  }

  public void flingScroll(int velocityY) {
    LabelProvider provider = getAdapter();
    if (provider == null)
      return;
    // The scroller works in pixels at 35 per item. With 10 items it may range from 0 to 9 * 35 =
    // 315; an empty adapter gives a maximum of 0.
    int startY = (int) (35.0F * currentItem);
    int maxY = (int) (35.0F * Math.max(-1 + provider
        .getCount(), 0));
    // The X range is fixed at 0, so only vertical motion is animated.
    scroller.fling(0, startY, 0, velocityY, 0, 0, 0, maxY);
    invalidate();
  }

  protected void notifyScrollListeners(int oldValue, int newValue) {
    Iterator iterator = scrollListeners.iterator();
    while (true) {
      if (iterator.hasNext()) {
        OnWheelChangedListener listener = (OnWheelChangedListener) iterator
            .next();
        try {
          // An exception from one listener is ignored, so the remaining listeners are still
          // called.
          listener.onWheelChanged(this, oldValue,
              newValue);
        } catch (Exception e) {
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
    // The scroller's Y position is truncated to an item: 100 / 35 gives item 2. postInvalidate
    // keeps calling this until the scroller finishes.
    setCurrentItem((int) (scroller.getCurrY() / 35.0F));
    postInvalidate();
  }

  public boolean onTouchEvent(MotionEvent event) {
    LabelProvider provider = getAdapter();
    // Every event is consumed, and without an adapter nothing else happens.
    if (provider == null)
      return true;
    if (velocityTracker == null)
      velocityTracker = VelocityTracker.obtain();
    velocityTracker.addMovement(event);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = event.getY();
        if (scroller.isFinished())
          break;
        // A touch while a fling is running stops the fling at its current item.
        scroller.abortAnimation();
        return true;
      case MotionEvent.ACTION_UP:
        velocityTracker
            .computeCurrentVelocity(1000, maxFlingVelocity);
        // Velocity is in pixels per second, capped at the maximum fling velocity.
        int velocity = (int) velocityTracker.getYVelocity();
        if (Math.abs(velocity) > minFlingVelocity)
          flingScroll(-velocity);
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
          System.gc();
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // The drag counts only whole 35 px rows. For example, moving down 80 px gives rows = 2.
        // lastTouchY is only reset when the item changes, so smaller moves add up.
        int rows = (int) ((event.getY() - lastTouchY) / 35.0F);
        // The result is clamped to 0 through count - 1. With an empty adapter it is -1, which
        // setCurrentItem clamps back to 0.
        int item = Math.min(Math.max(currentItem - rows, 0), -1 + provider.getCount());
        if (item != currentItem) {
          lastTouchY = event.getY();
          setCurrentItem(item);
          return true;
        }
        break;
    }
    return true;
  }

  public void addChangingListener(OnWheelChangedListener listener) {
    scrollListeners.add(listener);
  }

  /**
   * currentItem is kept rather than clamped to the new count, and rows outside the range show
   * empty text. A null adapter throws NullPointerException in updateContainerWidth.
   */
  public void setAdapter(LabelProvider adapter) {
    this.adapter = adapter;
    updateContainerWidth();
    updateItemTexts();
  }

  public void setCurrentItem(int item) {
    // Applying min before max makes an empty adapter give 0 rather than -1. Listeners hear only
    // real changes, with the old and new index.
    int newItem = Math.max(Math.min(item, -1 + adapter.getCount()), 0);
    if (newItem != currentItem) {
      int oldItem = currentItem;
      currentItem = newItem;
      updateItemTexts();
      notifyScrollListeners(oldItem, currentItem);
    }
  }

  public void setLabel(String text) {
    // Text equal to the current label returns early, and null shows as empty text.
    if ((label != null) && (label.equals(text)))
      return;
    label = text;
    if (label != null) {
      text = label;
    } else {
      text = "";
    }
    labelView.setText(text);
    if (adapter != null)
      updateItemTexts();
  }

  public void setTextAlign(int textAlign) {
    this.textAlign = textAlign;
    updateGravity();
  }
}
