/*
 * Correction-filter page. It builds an info view, a mode view, a parameter row and a one-column
 * list of correction filters. Choosing a filter sets the photo view's filter and brush modes,
 * resets the filter and runs it under a progress dialog. Photo view events then select the first
 * filter on load, clear the selection, update zoom, and enable the right action from changed
 * settings or brush paths. FilterCallback reapplies the shared currentFilter whenever parameters
 * change.
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import app.view.ViewEvent;
import lib.image.filter.BaseFilter;
import lib.image.filter.correction.CorrectionFilters;
import lib.ui.widget.DialogController;

public class FilterCorrectionTab extends BasePhotoPanel {

	private InfoView infoView;
	private BaseFilter[] filters;
	private Button[] filterButtons;
	private ButtonBox buttonBox;
	private LinearLayout listContainer;

	/**
	 * Set by selectFilter, cleared on event 2, and read back by FilterCallback.
	 */
	BaseFilter currentFilter;
	FilterParameterRowView adjustPanel;
	FilterModeView modeView;
	private LinearLayout filterPanel;

	public FilterCorrectionTab(PhotoTabView panel) {
		super(panel);
		buildUi(getContext());
	}

	private void buildUi(Context context) {
		// Title bar.
		setupTitleBar(getString(R.string.App_Home), new HomeNavigateTask(this), getString(R.string.App_Reset),
				new CorrectionMenuRunnable(this), null);

		// Top panel: info view.
		{
			LinearLayout.LayoutParams infoViewLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			infoView = new InfoView(context);
			infoView.setPhotView(getPhotoView());
			getContentPanel().addView(infoView, infoViewLayout);
		}

		// Create filter panel

		// Bottom panel.
		{
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// Main panel.
			filterPanel = new LinearLayout(context);
			filterPanel.setOrientation(LinearLayout.VERTICAL);
			getBottomPanel().addView(filterPanel, layout);

			// Mode view.
			{
				layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				modeView = new FilterModeView(context, this);
				// Only the remaining mode view controls are shown on this page.
				modeView.setModeButtonVisible(false);
				modeView.setInversionButtonVisible(false);
				filterPanel.addView(modeView, layout);
			}

			// Adjust panel.
			{
				layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Parameter edits reach FilterCallback, which reapplies currentFilter without a
				// reload.
				adjustPanel = new FilterParameterRowView(context, this, null, new FilterCallback(this));
				filterPanel.addView(adjustPanel, layout);
			}
		}

		// Create filter selection buttons.
		filters = CorrectionFilters.getFilters(context);
		{
			LinearLayout.LayoutParams layout;

			// Filter list container. Buttons are added to this container.
			{
				layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				listContainer = new LinearLayout(context);
				listContainer.setOrientation(LinearLayout.VERTICAL);
				getToolPanel().addView(listContainer, layout);
			}

			// Filter list.
			{
				final int padding = dimenPixels(R.dimen.Common_ButtonVerticalPadding);
				// One button per filter; each listener carries its index into filters.
				filterButtons = new Button[filters.length];

				for (int i = 0; i < filters.length; i++) {
					Button b = new Button(context);
					b.setText(filters[i].getName());
					b.setSingleLine(true);
					b.setEllipsize(TextUtils.TruncateAt.END);
					b.setPadding(0, padding, 0, padding);
					b.setOnClickListener(new FilterButtonClickListener(this, i));
					filterButtons[i] = b;
				}
				// Lay out buttons.
				{
					// Single column.
					buttonBox = new ButtonBox(context, filterButtons, 1, 1);
					listContainer.addView(buttonBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
				}
			}
		}

		// Subscribes this page, under key "Filter.Correction" and mode 4, to the listed event
		// types.
		getPhotoView().addListener(getPageKey(), getMode(), 1, this);
		getPhotoView().addListener(getPageKey(), getMode(), 2, this);
		getPhotoView().addListener(getPageKey(), getMode(), 5, this);
		getPhotoView().addListener(getPageKey(), getMode(), 7, this);
		getPhotoView().addListener(getPageKey(), getMode(), 9, this);
		getPhotoView().addListener(getPageKey(), getMode(), 16, this);
	}

	/**
	 * A null filter is ignored. With reload the photo view first takes the mode view's mode for f.
	 * The filter then runs in FilterApplyTask under the dialog, and after dismissal
	 * CorrectionFilterAppliedListener receives f and the reload flag.
	 */
	void applyFilter(final BaseFilter f, boolean reload) {
		if (f == null) {
			return;
		}

		if (reload) {
			getPhotoView().setFilterMode(modeView.getModeFor(f));
		}

		DialogController dc = new DialogController(getContext());
		dc.setAfterDismissListener(new CorrectionFilterAppliedListener(this, f, reload));
		dc.showWhile(new FilterApplyTask(this, f));
	}

	final void selectFilter(final int index) {
		// Check if the current filter has changed.
		BaseFilter f = filters[index];
		// Returning early means clicking the selected button neither resets nor reapplies the
		// filter.
		if (f == currentFilter) {
			return;
		}

		// Change the filter now.
		currentFilter = f;
		for (int i = 0; i < filterButtons.length; i++) {
			// Exactly the button at index is selected.
			filterButtons[i].setSelected(i == index);
		}

		// Recalculate the filter image and reflect changes to the UI.
		if (currentFilter.isFullResolution()) {
			getPhotoView().setFilterMode(3);
			getPhotoView().setFilterBrushMode(1);
			modeView.setFilterMode(3);
		} else {
			getPhotoView().setFilterMode(1);
			getPhotoView().setFilterBrushMode(1);
			modeView.setFilterMode(1);
		}
		// Drawings from the previous filter are cleared and the right action is off until new
		// paths or settings appear.
		getPhotoView().clearDrawings();
		setRightEnabled(false);

		// The filter starts from default settings before the reloading apply.
		currentFilter.reset();
		applyFilter(currentFilter, true);
		// Logs the selection by the filter's key.
		trackEvent(getPageKey(), filters[index].getKey(), null, 0);
	}

	/**
	 * Only full-resolution filters react to brush paths; the right button is enabled only for a
	 * positive count.
	 */
	private void onBrushPathsChanged(int pathCount) {
		if (!currentFilter.isFullResolution()) {
			return;
		}

		setRightEnabled(pathCount > 0);
		// The undo control gets the raw path count.
		modeView.setUndoEnabled(pathCount);
	}

	/**
	 * Mirror of onBrushPathsChanged: only filters that are not full resolution enable the right
	 * action, and only once their settings differ.
	 */
	private void updateApplyButton() {
		if (currentFilter.isFullResolution()) {
			return;
		}
		setRightEnabled(currentFilter.hasChangedSettings());
	}

	@Override
	public String getPageKey() {
		return "Filter.Correction";
	}

	@Override
	public void onResult(ViewEvent result) {
		super.onResult(result);

		switch (result.type) {
			case 1:
				// Initialize filter panels.
				adjustPanel.hide();
				// Selects the first filter. If event 1 repeats without an event 2 and filters[0]
				// is still current, selectFilter returns early and nothing is reapplied.
				selectFilter(0);
				break;

			case 2:
				// With no current filter, the next event 1 reselects and reapplies filters[0].
				currentFilter = null;
				adjustPanel.hide();
				break;

			case 5:
				// Event 5 carries the image size and zoom together.
				infoView.setSize(result.width, result.height);
				infoView.setZoom(result.argFloat);
				infoView.updateInfoText();
				break;

			case 7:
				updateApplyButton();
				break;

			case 9:
				onBrushPathsChanged(result.argInt);
				break;
		}
	}

	@Override
	public int getMode() {
		return 4;
	}

	@Override
	public void refreshTitle(boolean compact) {
		super.refreshTitle(compact);
		setTitle(getString(R.string.FilterTool_Correction), getPhotoView().getImageInfo().getName());
		infoView.setCompact(compact);
		adjustPanel.setCompact(compact);
		buttonBox.setCompact(compact);
	}

	@Override
	public void onResume() {
		infoView.updatePercentButton();
	}

	@Override
	public boolean handleBack() {
		// Back is always consumed and returns to Home.
		navigate("Home");
		return true;
	}

}
