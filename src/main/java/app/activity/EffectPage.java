/*
 * Builds a filter page in one of two variants chosen by the effect flag: basic filters under key
 * "Filter.Effect" or advanced filters under key "Filter.Frame". An info strip sits above the
 * photo, and a FilterPanel built with this page holds the filter list and its thumbnails. Photo
 * view events 1, 2, 5, 7, 8 and 9, registered under the page key and mode 4, arrive in onResult
 * and are passed on to the panel or the info strip. The update action is enabled only when event 7
 * names a filter the panel does not treat as original.
 */
package app.activity;

import android.content.Context;
import android.widget.LinearLayout.LayoutParams;

import app.view.ViewEvent;

import lib.image.filter.BaseFilter;
import lib.image.filter.FilterFactory;

public class EffectPage extends BasePhotoPanel {
	private FilterPanel filterView;
	/**
	 * Fixed at construction; it picks the filter set, the page key and the title.
	 */
	private boolean effect;
	private InfoView infoView;

	public EffectPage(PhotoTabView tab, boolean effect) {
		super(tab);
		this.effect = effect;
		this.buildUi(this.getContext());
	}

	private void buildUi(Context context) {
		this.setupTitleBar(this.getString(R.string.title_back),
				new EffectHomeRunnable(this),
				this.getString(R.string.title_update),
				new EffectUpdateRunnable(this), null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.infoView = new InfoView(context);
		this.infoView.setPhotView(this.getPhotoView());
		this.getContentPanel().addView(this.infoView, layoutParams);
		if (this.effect) {
			this.filterView = new FilterPanel(this, FilterFactory.getBasicFilters(context));
		} else {
			this.filterView = new FilterPanel(this, FilterFactory.getAdvancedFilters(context));
		}
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				1, this);
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				2, this);
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				5, this);
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				7, this);
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				8, this);
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				9, this);
	}

	@Override
	public String getPageKey() {
		if (this.effect) {
			return "Filter.Effect";
		}
		return "Filter.Frame";
	}

	@Override
	public void onResult(ViewEvent event) {
		super.onResult(event);
		switch (event.type) {
		// Event 1 hands the new bitmap to the panel and disables the update action.
		case 1: {
			this.filterView.setBitmap(event.bitmap);
			this.setRightEnabled(false);
			break;
		}
		// Event 2 drops the thumbnails, then releases the panel.
		case 2: {
			this.filterView.clearThumbnails();
			this.filterView.release();
			break;
		}
		case 5: {
			this.infoView.setSize(event.width, event.height);
			this.infoView.setZoom(event.argFloat);
			this.infoView.updateInfoText();
			break;
		}
		case 7: {
			// argObject is cast to BaseFilter, so event 7 must carry a filter.
			this.setRightEnabled(!(this.filterView.isOriginal((BaseFilter) event.argObject)));
			break;
		}
		case 8: {
			this.filterView.reset();
			break;
		}
		case 9: {
			this.filterView.onBrushPathsChanged(event.argInt);
			break;
		}
		}
	}

	@Override
	public int getMode() {
		return 4;
	}

	@Override
	public void refreshTitle(boolean wideScreen) {
		super.refreshTitle(wideScreen);
		this.setTitle(
				this.getString(this.effect ? R.string.tab_name_filter_effect : R.string.tab_name_filter_frame),
				this.getPhotoView().getImageInfo().getName());
		this.infoView.setCompact(wideScreen);
		// wideScreen expands the filter panel and compacts the info view.
		this.filterView.setExpanded(wideScreen);
	}

	@Override
	public long getMemoryUsage() {
		return this.filterView.getMemoryUsage();
	}

	@Override
	public void onResume() {
		this.infoView.updatePercentButton();
	}

	@Override
	public void onRefresh() {
		this.filterView.release();
	}

	@Override
	public boolean handleBack() {
		this.navigate("Home");
		return true;
	}
}
