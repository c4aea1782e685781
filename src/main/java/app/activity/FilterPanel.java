/*
 * Builds and drives a filter picker for a photo panel. The constructor adds a mode view and a
 * parameter row to the host's bottom panel. To the tool panel it adds a collapsible horizontal
 * strip and a vertical scroll, which take turns holding a single grid of filter thumbnails.
 * setBitmap renders the thumbnails on a background task that writes into the shared arrays, and
 * ThumbnailHandler then pushes them to the views. Selecting a thumbnail makes its filter current,
 * resets it, applies it to the photo under a dialog and tracks the choice.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AndroidUtils;
import lib.image.bitmap.BitmapUtils;
import lib.image.filter.BaseFilter;
import lib.resmap.StringResources;
import lib.log.Logger;
import lib.ui.widget.ButtonStyles;
import lib.ui.widget.DialogController;
import lib.ui.widget.LHorizontalScrollView;
import lib.ui.widget.LVerticalScrollView;
import lib.ui.widget.ProgressBuilder;

public class FilterPanel {
	
	/**
	 * Config for the per-filter thumbnail copies; at two bytes per pixel it matches the factor
	 * getMemoryUsage uses for them.
	 */
	static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
	
	
	final BasePhotoPanel host;
	private final Context context;
	
	private LinearLayout root;
	private LinearLayout panel;
	private LinearLayout thumbRow;
	private FrameLayout optionsFrame;
	
	private LHorizontalScrollView thumbScroll;
	private LVerticalScrollView verticalScroll;
	private ImageButton toggleButton;
	
	int thumbWidth;
	int thumbHeight;
	
	/**
	 * filters, filteredBitmaps and thumbnails are parallel arrays of one length, indexed by filter
	 * position; filters[0] counts as the original and becomes current after loading.
	 */
	BaseFilter[] filters;
	Bitmap sourceBitmap;
	Bitmap [] filteredBitmaps;
	ThumbnailView [] thumbnails;
	
	/**
	 * Becomes null in releaseBitmaps, so after a reload selectFilter treats every filter as a new
	 * choice.
	 */
	BaseFilter currentFilter;
	/**
	 * Created at field initialisation, so it is tied to the constructing thread's looper; message
	 * 0 refreshes the thumbnails and message 1 clears them.
	 */
	Handler handler = new ThumbnailHandler(this);
	
	FilterModeView modeView;
	FilterParameterRowView parameterRow;
	
	public FilterPanel(BasePhotoPanel host, BaseFilter [] filters) {
		this.context = host.getContext();
		this.host = host;
		
		// Add filter options view.
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		
		this.host.getBottomPanel().addView(root, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
		modeView = new FilterModeView(context, this.host);
		root.addView(modeView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
		parameterRow = new FilterParameterRowView(context, this.host, null, new CurrentFilterApplier(FilterPanel.this));
		root.addView(parameterRow, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Add filters view.
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		this.host.getToolPanel().addView(panel, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		LinearLayout.LayoutParams fillWidthParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		optionsFrame = new FrameLayout(context);
		// Starts hidden; setExpanded(true) shows it and moves the thumbnail grid into its
		// horizontal scroll.
		optionsFrame.setVisibility(View.GONE);
		
		panel.addView(optionsFrame, fillWidthParams);
		
		thumbScroll = new LHorizontalScrollView(context);
		thumbScroll.setScrollbarFadingEnabled(false);
		
		optionsFrame.addView(thumbScroll, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout toggleRoot = new LinearLayout(context);
		toggleRoot.setOrientation(LinearLayout.VERTICAL);
		toggleRoot.setGravity(Gravity.CENTER_HORIZONTAL);
		optionsFrame.addView(toggleRoot, fillWidthParams);
		
		// Thin separator line above the toggle button.
		View divider = new View(context);
		divider.setBackgroundColor(0xff858585);
		toggleRoot.addView(divider, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		
		toggleButton = new ImageButton(context);
		toggleButton.setBackgroundColor(Color.TRANSPARENT);
		toggleButton.setPadding(0, 0, 0, 0);
		toggleButton.setOnClickListener(new ToggleOptionsClickListener(this));
		toggleRoot.addView(toggleButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollParams.weight = 1;
		
		verticalScroll = new LVerticalScrollView(context);
		verticalScroll.setScrollbarFadingEnabled(false);
		verticalScroll.setVisibility(View.GONE);
		panel.addView(verticalScroll, scrollParams);

		thumbRow = new LinearLayout(context);
		thumbRow.setOrientation(LinearLayout.HORIZONTAL);
		
		thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.tool_filter_thumb_width);
		thumbHeight = context.getResources().getDimensionPixelSize(R.dimen.tool_filter_thumb_height);
		
		int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.font_size_2);
		int badgePadding = context.getResources().getDimensionPixelSize(R.dimen.font_size_3);

		this.filters = filters;
		this.filteredBitmaps = new Bitmap[this.filters.length];
		this.thumbnails = new ThumbnailView[this.filters.length];
		
		LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(thumbWidth, LayoutParams.WRAP_CONTENT);
		
		LinearLayout currentRow = null;
		int filterCount = 0;
				
		// Items are grouped three per inner row, so seven filters give rows of 3, 3 and 1.
		// thumbRow's orientation decides whether these rows sit side by side or stack.
		for (int filterIndex = 0; filterIndex < this.filters.length; filterIndex++) {
			if (currentRow == null || filterCount >= 3) {
				filterCount = 0;
				currentRow = new LinearLayout(context);
				currentRow.setOrientation(LinearLayout.HORIZONTAL);
				thumbRow.addView(currentRow);
			}
			
			BaseFilter filter = this.filters[filterIndex];
			LinearLayout itemRoot = new LinearLayout(context);
			itemRoot.setOrientation(LinearLayout.VERTICAL);
			itemRoot.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
			
			ThumbnailView imageView = new ThumbnailView(context);
			imageView.setBadge(filter.hasOverlay(), badgePadding);
			imageView.setFitToView(true);
			imageView.setOnClickListener(new FilterClickListener(FilterPanel.this, filter));
			itemRoot.addView(imageView, thumbParams);
			
			TextView textView = new TextView(context);
			textView.setText(filter.getName());
			textView.setGravity(Gravity.CENTER);
			ButtonStyles.setTextSizePx(textView, badgePadding);
			itemRoot.addView(textView, labelParams);
			
			currentRow.addView(itemRoot);
			this.thumbnails[filterIndex] = imageView;
			
			filterCount++;
		}
	}
	
	/**
	 * With showUi, the photo view's mode is set for this filter first. The filter then runs under
	 * a dialog, and FilterApplyCallback updates the parameter row once the dialog closes.
	 */
	void applyFilter(BaseFilter filter, boolean showUi) {
		if (filter != null) {
			if (showUi) {
				host.getPhotoView().setFilterMode(this.modeView.getModeFor(filter));
			}
			
			DialogController ctrl = new DialogController(context);
			ctrl.setAfterDismissListener(new FilterApplyCallback(this, filter, showUi));
			ctrl.showWhile(new ApplyFilterTask(this, filter));
		}
	}
	
	void selectFilter(BaseFilter filter) {
		// Null or the already current filter does nothing; otherwise only the matching thumbnail
		// is marked selected.
		if (filter != null && filter != this.currentFilter) {
			for (int i = 0; i < this.filters.length; i++) {
				if (this.filters[i] == filter) {
					this.thumbnails[i].setSelected(true);
				} else {
					this.thumbnails[i].setSelected(false);
				}
			}

			this.currentFilter = filter;
			this.currentFilter.reset();

			applyFilter(this.currentFilter, true);
			host.trackEvent(host.getPageKey(), filter.getKey(), null, 0);
		}
	}
	
	/**
	 * false always shows the thumbnail scroll with the collapse icon; true toggles it, hiding the
	 * scroll when it is visible and showing it otherwise.
	 */
	void setOptionsVisible(boolean visible) {
		boolean makeVisible = true;
		if (!visible || thumbScroll.getVisibility() != View.VISIBLE) {
			makeVisible = true;
		} else {
			makeVisible = false;
		}
		
		if (makeVisible) {
			thumbScroll.setVisibility(View.VISIBLE);
			toggleButton.setImageResource(R.drawable.btn_collapse);
		} else {
			thumbScroll.setVisibility(View.GONE);
			toggleButton.setImageResource(R.drawable.btn_expand);
		}
	}
	
	/**
	 * Recycles the scaled source and each filtered thumbnail, then clears the current filter,
	 * hides the parameter row and resets every filter; the arrays keep their length.
	 */
	private void releaseBitmaps() {
		this.sourceBitmap = BitmapUtils.recycleBitmap(this.sourceBitmap);
		int i = 0;
		
		while (true) {
			if (i >= this.filters.length) {
				BitmapUtils.collectGarbage();
				this.currentFilter = null;
				this.parameterRow.hide();
				
				int j = 0;
				while (true) {
					if (j >= this.filters.length) {
						return;
					}
					this.filters[j].reset();
					++j;
				}
			}
			
			this.filteredBitmaps[i] = BitmapUtils.recycleBitmap(this.filteredBitmaps[i]);
			++i;
		}
	}
	
	public void release() {
		releaseBitmaps();
	}
	
	public void onBrushPathsChanged(int pathCount) {
		modeView.setUndoEnabled(pathCount);
	}
	
	/**
	 * Old thumbnails are always released first. A usable bitmap sets mode 1 on the photo view,
	 * brush and mode view, and renders thumbnails under a progress dialog registered with the
	 * host. A null or recycled bitmap only sends message 0, which redraws the views from the
	 * released array with nothing selected.
	 */
	public void setBitmap(Bitmap bitmap) {
		Logger.debug(this.getClass(), "setBitmap: bitmap=" + bitmap);
		releaseBitmaps();
		thumbScroll.scrollTo(0, 0);
		verticalScroll.scrollTo(0, 0);
		
		if (bitmap != null && !bitmap.isRecycled()) {
			host.getPhotoView().setFilterMode(1);
			host.getPhotoView().setFilterBrushMode(1);
			modeView.setFilterMode(1);
			
			ProgressBuilder ctrl = new ProgressBuilder(context);
			ctrl.setTitleAndMessage(null, StringResources.getString(context, R.string.msg_please_wait));
			ctrl.setDismissCallback(new ThumbnailsLoadedListener(this));
			ctrl.runTask(new LoadBitmapTask(this, bitmap));
			host.register(ctrl);
		} else {
			this.handler.sendEmptyMessage(0);
		}
	}
	
	public void setExpanded(boolean expanded) {
		// Expanded lays the three-item rows side by side in the horizontal scroll; collapsed
		// stacks them in the vertical scroll. thumbRow is detached first because an Android view
		// can be added only while it has no parent.
		this.thumbRow.setOrientation(expanded ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		this.parameterRow.setCompact(expanded);
		
		AndroidUtils.detachView(thumbRow);
		
		if (expanded) {
			optionsFrame.setVisibility(View.VISIBLE);
			verticalScroll.setVisibility(View.GONE);
			thumbScroll.addView(thumbRow);
		} else {
			optionsFrame.setVisibility(View.GONE);
			verticalScroll.setVisibility(View.VISIBLE);
			verticalScroll.addView(thumbRow);
		}
	}
	
	/**
	 * Uses equals against the first filter; a null filter throws.
	 */
	public boolean isOriginal(BaseFilter filter) {
		boolean eq = false;
		if (filter.equals(this.filters[0])) {
			eq = true;
		}
		return eq;
	}
	
	/**
	 * An estimate with fixed factors: 100x80 thumbnails and 10 filters give 2*4*8000 = 64000 plus
	 * 2*10*8000 = 160000, so 224000 bytes.
	 */
	public long getMemoryUsage() {
		long bytes = 0;
		
		// Estimated bytes held by the thumbnail bitmaps.
		bytes += (2 * 4 * (thumbWidth * thumbHeight));
		
		bytes += (2 * (this.filteredBitmaps.length * thumbWidth * thumbHeight));
		
		return bytes;
	}
	
	public void clearThumbnails() {
		// Blanks every thumbnail through the handler without releasing any bitmaps.
		this.handler.sendEmptyMessage(1);
	}
	
	public void reset() {
		this.modeView.resetState();
	}
}
