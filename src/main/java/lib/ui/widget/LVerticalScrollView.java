/*
 * Plain ScrollView subclass; both constructors only forward to ScrollView's.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LVerticalScrollView extends ScrollView {
  public LVerticalScrollView(Context context) {
    super(context);
  }

  public LVerticalScrollView(Context context,
      AttributeSet attrs) {
    super(context, attrs);
  }
}
