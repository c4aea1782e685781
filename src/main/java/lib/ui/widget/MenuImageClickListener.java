/*
 * Click handler bound to one menu image; each instance carries the index it was built with, so one
 * listener per image maps clicks to positions.
 */
package lib.ui.widget;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Reports its fixed index to the menu bar's listener. The listener is read at click time, and a
 * click does nothing when it is null.
 */
class MenuImageClickListener implements OnClickListener {
  final LMenuBar menuBar;
  private final int index;

  MenuImageClickListener(LMenuBar menuBar, int index) {
    this.menuBar = menuBar;
    this.index = index;
  }

  public void onClick(View view) {
    if (this.menuBar.menuListener != null)
      this.menuBar.menuListener.onIndexChanged(this.index);
  }
}
