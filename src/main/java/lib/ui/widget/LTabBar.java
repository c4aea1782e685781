package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Horizontal bar of equal-width tab buttons, one per item string, with at most one selected at a
 * time.
 */
public class LTabBar extends LinearLayout {
  String[] items;
  Button[] buttons;
  /**
   * -1 means no tab is selected, and setItems turns any out-of-range index into -1.
   */
  int selectedIndex = -1;
  OnTabSelectedListener onSelectListener;

  private Context context;
  private int textSize;
  private int normalTextColor;
  private int pressedTextColor;
  private int selectedTextColor;
  private int disabledTextColor;
  private boolean enabled = true;
  private OnClickListener itemClickListener = new TabBarClickListener(this);

  public LTabBar(Context paramContext) {
    super(paramContext);
    init(paramContext);
  }

  public LTabBar(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  private void rebuildButtons() {
    removeAllViews();
    // Every button gets these params with weight 1, so the bar width is split evenly among them.
    LinearLayout.LayoutParams local1 = new LinearLayout.LayoutParams(-1, -1);
    local1.weight = 1.0F;
    // The buttons are built anew on each call, so Button references taken earlier no longer belong
    // to the bar.
    buttons = new Button[items.length];
    int i = 0;
    Object localObject;
    while (true) {
      if (i >= items.length) {
        return;
      }
      localObject = items[i];
      Button localButton = new Button(context);
      buttons[i] = localButton;
      localButton.setSingleLine(true);
      localButton.setText((CharSequence) localObject);
      localButton.setTextColor(ButtonStyles.createColorStateList(normalTextColor,
          pressedTextColor, selectedTextColor, disabledTextColor));
      ButtonStyles.setTextSizePx(localButton, textSize);
      localButton.setBackgroundDrawable(ButtonStyles.createStateDrawable(
          context, 0, R.drawable.bg_tab, 0, 0));
      localButton.setOnClickListener(itemClickListener);
      // The new buttons take over the current selection and enabled state.
      localButton.setSelected(i == selectedIndex);
      localButton.setEnabled(enabled);
      addView(localButton, local1);
      i++;
    }

  }

  private void init(Context paramContext) {
    context = paramContext;
    setOrientation(0);
    setBackgroundResource(R.drawable.bg_tabbar);
    setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    setPadding(0, 0, 0, 0);
    textSize = getResources().getDimensionPixelSize(
        R.dimen.tab_bar_text_size);
    normalTextColor = getResources().getColor(
        R.color.tab_bar_text_color_normal);
    pressedTextColor = getResources().getColor(
        R.color.tab_bar_text_color_pressed);
    selectedTextColor = getResources().getColor(
        R.color.tab_bar_text_color_selected);
    disabledTextColor = getResources().getColor(
        R.color.tab_bar_text_color_disabled);
  }

  public void setBackgroundType(int paramInt) {
    if (paramInt == 1)
      setBackgroundResource(R.drawable.bg_tabbar_alt);
    else
      setBackgroundResource(R.drawable.bg_tabbar);
  }

  @Override
  public void setEnabled(boolean paramBoolean) {
    // The bar's own state is always set, but the buttons are only touched when the flag actually
    // changes.
    super.setEnabled(paramBoolean);
    if (enabled != paramBoolean) {
      enabled = paramBoolean;
      if (buttons != null) {
        for (int i = 0;; i++) {
          if (i >= buttons.length)
            break;
          buttons[i].setEnabled(enabled);
        }
      }
    }
  }

  /**
   * The items array must not be null. This does not notify the select listener.
   */
  public void setItems(String[] paramArrayOfString, int paramInt) {
    items = paramArrayOfString;
    if ((paramInt < 0) || (paramInt >= items.length))
      paramInt = -1;
    selectedIndex = paramInt;
    rebuildButtons();
  }

  public void setOnSelectListener(OnTabSelectedListener paramOnTabSelectedListener) {
    onSelectListener = paramOnTabSelectedListener;
  }

  /**
   * Callers must pass -1 or an index inside items. Any other value throws when a listener is set.
   * The buttons and selectedIndex are updated before the listener runs, and nothing fires when the
   * index is unchanged or -1.
   */
  public void setSelectedItem(int paramInt) {
    if (selectedIndex != paramInt) {
      selectedIndex = paramInt;
      Button localButton;
      if (buttons != null) {
        for (int j = 0;; j++) {
          if (j >= buttons.length)
            break;
          localButton = buttons[j];
          localButton.setSelected(j == selectedIndex);
        }
      }
      if ((selectedIndex != -1) && (onSelectListener != null))
        onSelectListener.onTabSelected(selectedIndex, items[selectedIndex]);
    }
  }

  /**
   * The disabled color stays the one loaded from resources. Each button gets its own new color
   * list.
   */
  public void setTextColor(int paramInt1, int paramInt2, int paramInt3) {
    normalTextColor = paramInt1;
    pressedTextColor = paramInt2;
    selectedTextColor = paramInt3;
    if (buttons != null) {
      Button[] arrayOfButton = buttons;
      int i = arrayOfButton.length;
      for (int j = 0;; j++) {
        if (j >= i)
          return;
        arrayOfButton[j].setTextColor(ButtonStyles.createColorStateList(
            normalTextColor, pressedTextColor, selectedTextColor,
            disabledTextColor));
      }
    }

  }

  /**
   * The size is in pixels.
   */
  public void setTextSize(int paramInt) {
    textSize = paramInt;
    if (buttons != null) {
      Button[] arrayOfButton = buttons;
      int i = arrayOfButton.length;
      for (int j = 0;; j++) {
        if (j >= i)
          return;
        ButtonStyles.setTextSizePx(arrayOfButton[j], textSize);
      }
    }
  }
}
