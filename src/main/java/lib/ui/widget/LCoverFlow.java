/*
 * A vertical strip made of a CoverFlowGallery with an optional label below it showing the selected
 * item's text. Helper objects for touch, selection, data changes and a Handler are each built with
 * this view. The fields they share (touching, selectionPending, positionListener, itemTextView)
 * are package-visible for that reason. Adapters must be StringAdapter, because updateItemText and
 * setAdapter cast the gallery's adapter to it.
 */
package lib.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LCoverFlow extends LinearLayout {
	CoverFlowGallery gallery;
	boolean touching = false;
	TextView itemTextView;
	boolean selectionPending = false;
	Handler handler = new CoverFlowHandler(this);
	private DataSetObserver dataSetObserver = new CoverFlowDataObserver(this);
	OnPositionChangedListener positionListener;

	public LCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public LCoverFlow(Context context) {
		super(context);

		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);

		gallery = new CoverFlowGallery(this, getContext());
		gallery.setSpacing(5);
		gallery.setAnimationDuration(1000);
		// With this off, Gallery reports selection only after a fling settles, not for each item
		// it passes.
		gallery.setCallbackDuringFling(false);
		gallery.setOnTouchListener(new CoverFlowTouchListener(this));
		gallery.setOnItemSelectedListener(new CoverFlowItemSelectedListener(this));

		addView(gallery, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		itemTextView = new TextView(getContext());
		itemTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		itemTextView.setPadding(8, 8, 8, 8);

		// Hidden by default; setItemTextEnabled shows it.
		itemTextView.setVisibility(View.GONE);
		addView(itemTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	final void updateItemText() {
		StringAdapter adapter = (StringAdapter) gallery.getAdapter();
		String text = null;

		int pos = gallery.getSelectedItemPosition();

		// An out-of-range position, such as -1 with nothing selected, leaves text null, which
		// becomes an empty label.
		if (pos >= 0 && pos < adapter.getCount()) {
			if (adapter != null) {
				text = adapter.getItemText(pos);
			}
		}

		if (text == null) {
			text = "";
		}

		itemTextView.setText(text);
	}

	public void setAdapter(StringAdapter adapter) {
		// The observer is moved from the old adapter to the new one, so this method registers it
		// with one adapter at a time.
		StringAdapter old = (StringAdapter) gallery.getAdapter();
		if (old != null) {
			old.unregisterDataSetObserver(dataSetObserver);
		}
		gallery.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
	}

	public void setAnimationDuration(int duration) {
		gallery.setAnimationDuration(duration);
	}

	public void setItemTextEnabled(boolean en) {
		itemTextView.setVisibility(en ? View.VISIBLE : View.GONE);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gallery.setOnItemClickListener(listener);
	}

	public void setOnItemSelectedListener(OnPositionChangedListener listener) {
		// Stored for the helper classes rather than handed to the gallery, whose own selection
		// listener is CoverFlowItemSelectedListener.
		positionListener = listener;
	}

	public void setSelection(int position, boolean animate) {
		gallery.setSelection(position, animate);
	}

	public void setSpacing(int size) {
		gallery.setSpacing(size);
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
