/*
 * Page for color-curve editing. A ColorCurveOverlay on the photo view takes the curve input, while
 * a histogram and a button box of channel, shadow and highlight toggles sit in the side and tool
 * panels. Event 1 installs the overlay and resets the filter and histogram, event 2 removes the
 * overlay, event 10 passes the overlay's color map to the filter and reloads the histogram, and
 * event 7 enables apply. The histogram's shown or hidden state is saved in AppDatabase under the
 * page key.
 */
package app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.database.AppDatabase;
import app.util.AndroidUtils;
import app.view.ColorCurveOverlay;
import app.view.OverlayEvent;
import app.view.ViewEvent;

import lib.image.filter.BaseFilter;
import lib.image.filter.histogram.HistogramColorFilter;
import lib.ui.widget.DialogController;

public class CurvePanel extends BasePhotoPanel {
	BaseFilter curveFilter;
	ColorCurveOverlay overlayController;

	/**
	 * channelValues and channelLabels are parallel by index: button i shows channelLabels[i] and
	 * selects channel channelValues[i] on the overlay.
	 */
	int channelValues[] = new int[] { 0, 1, 2 };
	private int channelLabels[] = new int[] { R.string.curve_channel_rgb,
			R.string.curve_channel_red, R.string.curve_channel_green };
	private Button[] channelButtons;
	Button shadowButton, highlightButton;

	private LinearLayout histogramPanel;
	private LinearLayout.LayoutParams histogramParams;
	HistogramView histogramView;
	private InfoView infoView;
	private ImageButton histogramToggle;
	private ButtonBox modeButtons;

	public CurvePanel(PhotoTabView photoTab) {
		super(photoTab);
		setupViews(getContext());
	}

	@Override
	public String getPageKey() {
		return "Filter.Color.Curve";
	}

	@Override
	public int getMode() {
		return 4;
	}

	private void setupViews(Context context) {

		setupTitleBar(getString(R.string.back), new CurveHomeRunnable(this),
				getString(R.string.label2_menu), new CurveMenuRunnable(this), null);
		{
			LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			infoView = new InfoView(context);
			infoView.setPhotView(getPhotoView());
			getContentPanel().addView(infoView, fp);
		}

		overlayController = new ColorCurveOverlay(getPhotoView(), 5);
		{
			LinearLayout histogramLayout = new LinearLayout(context);
			histogramLayout.setOrientation(LinearLayout.VERTICAL);
			histogramLayout.setGravity(Gravity.RIGHT);

			// The side panel holds one vertical column, with the toggle arrow above
			// histogramPanel, aligned to the bottom and right.
			getSidePanel().setOrientation(LinearLayout.HORIZONTAL);
			getSidePanel().setGravity(Gravity.BOTTOM);
			getSidePanel().addView(
					histogramLayout,
					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));

			histogramToggle = new ImageButton(context);
			histogramToggle.setBackgroundColor(Color.TRANSPARENT);
			histogramToggle.setPadding(0, 0, 0, 0);
			histogramToggle.setOnClickListener(new HistogramToggleListener());
			histogramLayout.addView(
					histogramToggle,
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));

			histogramPanel = new LinearLayout(context);
			histogramPanel.setOrientation(LinearLayout.VERTICAL);
			histogramPanel.setGravity(Gravity.RIGHT);
			histogramLayout.addView(
					histogramPanel,
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));

			histogramView = new HistogramView(context);
			histogramView.setBackgroundColor(Color.WHITE);
			int padding = dimenPixels(R.dimen.histogram_border_size);
			histogramView.setPadding(padding, padding, padding, padding);

			// One params object is kept and changed on each refreshTitle, when the histogram moves
			// between the side and tool panels.
			histogramParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		// Holds the session values "initHistogram" and "colorMap", which onResult sets before each
		// histogram load.
		curveFilter = new HistogramColorFilter(context, "LColorCurveFilter",
				"Color Curve");

		ArrayList<Button> buttons = new ArrayList<Button>();

		channelButtons = new Button[channelValues.length];

		for (int i = 0; i < channelValues.length; i++) {
			Button button = createChannelButton(context, channelLabels[i]);
			button.setOnClickListener(new ChannelClickListener(i));
			channelButtons[i] = button;
			buttons.add(button);
		}

		Button shadowButton = createChannelButton(context,
				R.string.curve_channel_shadow);
		shadowButton.setOnClickListener(new ShadowToggleListener());
		this.shadowButton = shadowButton;
		buttons.add(shadowButton);

		Button highlightButton = createChannelButton(context,
				R.string.curve_channel_highlight);
		highlightButton.setOnClickListener(new HighlightToggleListener());
		this.highlightButton = highlightButton;
		buttons.add(highlightButton);

		// Button order is the three channels, then shadow, then highlight.
		modeButtons = new ButtonBox(context, buttons.toArray(new Button[0]), 1, 2);
		
		{
			LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			getToolPanel().addView(modeButtons, fp);
		}

		getPhotoView().addListener(getPageKey(), getMode(), 1, this);
		getPhotoView().addListener(getPageKey(), getMode(), 2, this);
		getPhotoView().addListener(getPageKey(), getMode(), 5, this);
		getPhotoView().addListener(getPageKey(), getMode(), 7, this);
		getPhotoView().addListener(getPageKey(), getMode(), 10, this);
	}

	private Button createChannelButton(Context context, int labelRes) {

		int padding = dimenPixels(R.dimen.curve_channel_button_padding);
		Button button = new Button(context);
		button.setText(getString(labelRes));
		button.setMaxLines(2);
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setPadding(0, padding, 0, padding);
		return button;
	}

	/**
	 * Marks only the button whose channel equals the overlay's, e.g. channel 1 selects the second
	 * button, then has the histogram show that channel; postInvalidate queues the redraw.
	 */
	final void refreshChannelSelection() {
		int channel = overlayController.getSelectedChannel();
		for (int i = 0; i < channelButtons.length; i++) {
			Button button = channelButtons[i];
			button.setSelected(channelValues[i] == channel);
		}

		histogramView.setSelectedChannel(channel);
		histogramView.postInvalidate();
	}

	private void loadHistogram() {
		// Shows a progress dialog while HistogramLoadTask runs with this panel.
		DialogController progress = new DialogController(getContext());
		progress.showWhile(new HistogramLoadTask(this));
	}

	@Override
	public void onResult(ViewEvent ev) {
		super.onResult(ev);
		switch (ev.type) {
		case 5:
			infoView.setSize(ev.width, ev.height);
			infoView.setZoom(ev.argFloat);
			infoView.updateInfoText();
			break;
		case 2:
			// Leaving the mode takes the overlay off the photo view and clears its state.
			getPhotoView().setOverlayController(null);
			overlayController.reset();
			break;
		case 1:
			// Entering the mode installs the overlay, matches the toggle buttons to its flags,
			// restores the saved histogram visibility and disables apply. The filter is reset and
			// marked for a new histogram before the load starts.
			getPhotoView().setOverlayController(overlayController);
			shadowButton.setSelected(overlayController.isCombined());
			highlightButton.setSelected(overlayController.isEnabled());
			updateHistogramVisibility(false);
			refreshChannelSelection();
			setRightEnabled(false);
			curveFilter.reset();
			curveFilter.putSessionValue("initHistogram", true);
			loadHistogram();
			break;
		case 10: {
			// Expects argObject to be an OverlayEvent whose data is an int[][] color map; the
			// casts fail on any other type.
			OverlayEvent oe = (OverlayEvent) ev.argObject;
			curveFilter.putSessionValue("colorMap", (int[][]) oe.getData());
			loadHistogram();
			break;
		}
		case 7:
			setRightEnabled(true);
			break;
		}
	}

	@Override
	public void refreshTitle(boolean wideScreen) {

		super.refreshTitle(wideScreen);

		setTitle(getString(R.string.menu_color_curve),
				getPhotoView().getImageInfo().getName());
		infoView.setCompact(wideScreen);

		// The histogram is detached first because it moves between histogramPanel and the tool
		// panel. In wide layout it sits small beside the photo behind the toggle. Otherwise the
		// toggle is hidden and the histogram spans the tool panel, 8 dp below the buttons.
		AndroidUtils.detachView(histogramView);
		if (wideScreen) {
			histogramToggle.setVisibility(View.VISIBLE);
			histogramParams.width = dimenPixels(R.dimen.histogram_small_width);
			histogramParams.height = dimenPixels(R.dimen.histogram_small_height);
			histogramParams.topMargin = 0;
			histogramPanel.addView(histogramView, histogramParams);
		} else {
			histogramToggle.setVisibility(View.GONE);
			histogramParams.width = LayoutParams.FILL_PARENT;
			histogramParams.height = dimenPixels(R.dimen.histogram_small_height);
			histogramParams.topMargin = dpToPx(8);
			getToolPanel().addView(histogramView, histogramParams);
		}

		modeButtons.setCompact(wideScreen);
	}

	@Override
	public void onResume() {
		infoView.updatePercentButton();
	}

	private class ChannelClickListener implements OnClickListener {
		private final int index;

		public ChannelClickListener(int index) {
			this.index = index;
		}

		public void onClick(View t) {
			overlayController.setSelectedChannel(channelValues[index]);
			refreshChannelSelection();
		}
	}

	private class HistogramToggleListener implements OnClickListener {
		public void onClick(View v) {
			updateHistogramVisibility(true);
		}
	}

	// toggle == false restores the saved state, toggle == true flips and saves it
	private void updateHistogramVisibility(boolean toggle) {
		// For this page the key is "Filter.Color.Curve.HistogramVisible", and it defaults to
		// visible when nothing is saved.
		String key = getPageKey() + ".HistogramVisible";
		boolean value = true;
		if (!toggle) {
			AppDatabase database = AppDatabase.getInstance();
			value = database.getConfigBoolean(key, value);
		} else {
			// A toggle flips the current state, e.g. a visible panel becomes hidden and false is
			// saved.
			if (histogramPanel.getVisibility() == View.VISIBLE) {
				value = false;
			} else {
				value = true;
			}
		}
		if (value) {
			histogramPanel.setVisibility(View.VISIBLE);
			// The down arrow shows while the histogram is open and the up arrow while it is
			// closed.
			histogramToggle.setImageResource(R.drawable.arrowdowngreen);
		} else {
			histogramPanel.setVisibility(View.GONE);
			histogramToggle.setImageResource(R.drawable.arrowupgreen);
		}
		if (toggle) {
			AppDatabase database = AppDatabase.getInstance();
			database.setConfigBoolean(key, value);
		}
	}

	@Override
	public boolean handleBack() {
		// Takes the back press by going to the Home page.
		navigate("Home");
		return true;
	}

	private class ShadowToggleListener implements OnClickListener {
		public void onClick(View v) {
			// Flips the button's selected state and copies it into the overlay's combined flag.
			if (shadowButton.isSelected()) {
				shadowButton.setSelected(false);
				overlayController.setCombined(false);
			} else {
				shadowButton.setSelected(true);
				overlayController.setCombined(true);
			}
		}
	}

	/**
	 * The button's selected state mirrors the controller's enabled flag.
	 */
	private class HighlightToggleListener implements OnClickListener {
		public void onClick(View v) {
			if (highlightButton.isSelected()) {
				highlightButton.setSelected(false);
				overlayController.setEnabled(false);
			} else {
				highlightButton.setSelected(true);
				overlayController.setEnabled(true);
			}
		}
	}
}
