/*
 * A HorizontalScrollView subclass that adds no behavior of its own; both constructors only pass
 * their arguments to the platform view.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class LHorizontalScrollView extends HorizontalScrollView
{
	public LHorizontalScrollView (Context context) {
		super(context);
	}

	public LHorizontalScrollView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
