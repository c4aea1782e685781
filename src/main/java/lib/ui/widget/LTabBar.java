/*
 * Horizontal tab bar that turns a string array into equally weighted buttons and tracks one
 * selected index and one enabled flag. setItems rebuilds all buttons. setSelectedItem, setEnabled,
 * setTextColor and setTextSize update the existing buttons and are also stored, so the next
 * rebuild uses them. Every button shares one TabBarClickListener built with this bar, and a change
 * of selection reports the index and label to OnTabSelectedListener.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

public class LTabBar extends LinearLayout {
  /**
   * After rebuildButtons, items and buttons have the same length and buttons[i] shows items[i].
   */
  String[] items;
  Button[] buttons;
  /**
   * -1 means no tab is selected.
   */
  int selectedIndex = -1;
  OnTabSelectedListener onSelectListener;

  private Context context;
  private int textSize;
  private int normalTextColor;
  private int pressedTextColor;
  private int selectedTextColor;
  private int disabledTextColor;
  /**
   * Mirrors the last setEnabled value so buttons created later get the same state.
   */
  private boolean enabled = true;
  private OnClickListener itemClickListener = new TabBarClickListener(this);

  public LTabBar(Context context) {
    super(context);
    init(context);
  }

  public LTabBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * All buttons share one params object with weight 1, so the width splits evenly; three tabs each
   * get a third. A null items array throws NullPointerException.
   */
  private void rebuildButtons() {
    removeAllViews();
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    params.weight = 1.0F;
    buttons = new Button[items.length];
    int i = 0;
    String item;
    while (true) {
      if (i >= items.length) {
        return;
      }
      item = items[i];
      Button button = new Button(context);
      buttons[i] = button;
      button.setSingleLine(true);
      button.setText(item);
      button.setTextColor(ButtonStyles.createColorStateList(normalTextColor,
          pressedTextColor, selectedTextColor, disabledTextColor));
      ButtonStyles.setTextSizePx(button, textSize);
      button.setBackgroundDrawable(ButtonStyles.createStateDrawable(
          context, 0, R.drawable.bg_tab, 0, 0));
      button.setOnClickListener(itemClickListener);
      // Restores the stored selection on the rebuilt button.
      button.setSelected(i == selectedIndex);
      button.setEnabled(enabled);
      addView(button, params);
      i++;
    }

  }

  /**
   * Runs from both constructors; buttons stays null until setItems, which is why the update
   * methods check it.
   */
  private void init(Context context) {
    this.context = context;
    setOrientation(HORIZONTAL);
    setBackgroundResource(R.drawable.bg_tabbar);
    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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

  /**
   * Type 1 picks the alternate background, and any other value picks the default one.
   */
  public void setBackgroundType(int type) {
    if (type == 1)
      setBackgroundResource(R.drawable.bg_tabbar_alt);
    else
      setBackgroundResource(R.drawable.bg_tabbar);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // super.setEnabled always runs, but the buttons are updated only when the flag actually
    // changes.
    if (this.enabled != enabled) {
      this.enabled = enabled;
      if (buttons != null) {
        for (int i = 0;; i++) {
          if (i >= buttons.length)
            break;
          buttons[i].setEnabled(enabled);
        }
      }
    }
  }

  public void setItems(String[] items, int selectedIndex) {
    this.items = items;
    // An out-of-range index becomes -1; with three items, index 3 leaves no tab selected. No
    // listener is notified here.
    if ((selectedIndex < 0) || (selectedIndex >= items.length))
      selectedIndex = -1;
    this.selectedIndex = selectedIndex;
    rebuildButtons();
  }

  public void setOnSelectListener(OnTabSelectedListener listener) {
    onSelectListener = listener;
  }

  /**
   * The listener fires only when the index changes and is not -1. Any other out-of-range index
   * throws ArrayIndexOutOfBoundsException at items[selectedIndex], after the buttons have been
   * updated.
   */
  public void setSelectedItem(int index) {
    if (selectedIndex != index) {
      selectedIndex = index;
      if (buttons != null) {
        for (int j = 0;; j++) {
          if (j >= buttons.length)
            break;
          buttons[j].setSelected(j == selectedIndex);
        }
      }
      if ((selectedIndex != -1) && (onSelectListener != null))
        onSelectListener.onTabSelected(selectedIndex, items[selectedIndex]);
    }
  }

  public void setTextColor(int normalColor, int pressedColor, int selectedColor) {
    normalTextColor = normalColor;
    pressedTextColor = pressedColor;
    selectedTextColor = selectedColor;
    // The disabled color is kept, and each button gets a new ColorStateList.
    if (buttons != null) {
      for (int j = 0;; j++) {
        if (j >= buttons.length)
          return;
        buttons[j].setTextColor(ButtonStyles.createColorStateList(
            normalTextColor, pressedTextColor, selectedTextColor,
            disabledTextColor));
      }
    }

  }

  /**
   * The size is in pixels and is applied through ButtonStyles.setTextSizePx.
   */
  public void setTextSize(int size) {
    textSize = size;
    if (buttons != null) {
      for (int j = 0;; j++) {
        if (j >= buttons.length)
          return;
        ButtonStyles.setTextSizePx(buttons[j], textSize);
      }
    }
  }
}
