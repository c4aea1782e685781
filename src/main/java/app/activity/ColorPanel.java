/*
 * Page for hue, saturation, contrast and brightness. Each SliderSpec yields a label and a slider.
 * User moves go through ColorHandler to the photo view, and a new move replaces any queued message
 * for the same slider. Photo view events feed back to update size and zoom info, reset the
 * sliders, or enable the apply button when any slider is off its default. Each title refresh
 * rebuilds the slider table in a one-row or two-row layout.
 */
package app.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.util.AndroidUtils;
import app.view.ResultListener;
import app.view.ViewEvent;

import lib.ui.widget.LSlider;
import lib.ui.widget.SliderCallback;

public class ColorPanel extends BasePhotoPanel implements ResultListener {
	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that creates the panel.
	 */
	Handler handler = new ColorHandler(this);
	private InfoView infoView;

	/**
	 * Fields are id, label, min, max and default; the id is also the ColorHandler message what,
	 * and the default is the value restored on reset and compared when checking for changes.
	 */
	private SliderSpec[] sliders = {
			new SliderSpec(0, R.string.color_hue, -180, 180, 0),
			new SliderSpec(1, R.string.color_saturation, 0, 200, 100),
			new SliderSpec(2, R.string.color_contrast, -100, 100, 0),
			new SliderSpec(3, R.string.color_brightness, -100, 100, 0), };

	private void setupViews(Context context) {

		setupTitleBar(getString(R.string.back), new HomeRunnable(this),
				getString(R.string.label2_menu), new MenuRunnable(this), null);

		LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		infoView = new InfoView(context);
		infoView.setPhotView(getPhotoView());
		getContentPanel().addView(infoView, fp);

		int sliderPadding = dimenPixels(R.dimen.slider_padding);

		for (int i = 0; i < sliders.length; i++) {
			final int id = sliders[i].id;
			TextView label = new TextView(context);
			label.setText(getString(sliders[i].labelRes));
			label.setPadding(sliderPadding, sliderPadding, sliderPadding,
					sliderPadding);
			label.setSingleLine(true);
			label.setEllipsize(TextUtils.TruncateAt.END);
			sliders[i].labelView = label;

			LSlider slider = new LSlider(context);
			slider.setRange(sliders[i].min, sliders[i].max);
			slider.setProgress(sliders[i].defaultValue);
			slider.setOnSliderChangeListener(new SliderListener(id));
			sliders[i].slider = slider;
		}

		// Registers for the event types that onResult handles: 1, 4, 5 and 6.
		getPhotoView().addListener(getPageKey(), getMode(), 1, this);
		getPhotoView().addListener(getPageKey(), getMode(), 4, this);
		getPhotoView().addListener(getPageKey(), getMode(), 5, this);
		getPhotoView().addListener(getPageKey(), getMode(), 6, this);
	}
	
	@Override
	public String getPageKey() {
		return "Color";
	}

	@Override
	public int getMode() {
		return 2;
	}

	private void buildSliderTable(Context context, boolean wideScreen) {

		int sliderPadding = dimenPixels(R.dimen.slider_padding_small);

		TableLayout tableWidget = new TableLayout(context);

		// Wide layout puts label and slider in one row and stretches column 1; otherwise the label
		// and slider get separate rows and column 0 stretches.
		if (wideScreen) {
			for (int i = 0; i < sliders.length; i++) {

				TableRow row = new TableRow(context);
				row.setGravity(Gravity.CENTER_VERTICAL);
				if (i > 0) {
					row.setPadding(0, sliderPadding, 0, 0);
				}

				TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
				tableWidget.addView(row, tableParams);

				// The same views are reused on every rebuild and Android will not add a view that
				// still has a parent, so each one is passed through detachView first.
				row.addView(AndroidUtils.detachView(sliders[i].labelView),
						new TableRow.LayoutParams(0));
				row.addView(AndroidUtils.detachView(sliders[i].slider),
						new TableRow.LayoutParams(1));
			}
			tableWidget.setColumnStretchable(1, true);
		} else {

			for (int i = 0; i < sliders.length; i++) {

				TableRow row1 = new TableRow(context);
				row1.setGravity(Gravity.CENTER_VERTICAL);
				TableLayout.LayoutParams tableParams1 = new TableLayout.LayoutParams();
				tableWidget.addView(row1, tableParams1);
				row1.addView(AndroidUtils.detachView(sliders[i].labelView),
						new TableRow.LayoutParams(0));

				TableRow row2 = new TableRow(context);
				row2.setGravity(Gravity.CENTER_VERTICAL);
				TableLayout.LayoutParams tableParams2 = new TableLayout.LayoutParams();
				tableWidget.addView(row2, tableParams2);
				row2.addView(AndroidUtils.detachView(sliders[i].slider),
						new TableRow.LayoutParams(0));
			}
			tableWidget.setColumnStretchable(0, true);
		}

		// Removing the old table first keeps rebuilds from stacking tables.
		getToolPanel().removeAllViews();
		getToolPanel().addView(tableWidget,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
	}	
	
	@Override
	public void refreshTitle(boolean wideScreen) {
		super.refreshTitle(wideScreen);
		// The base call ran updateTitle with the old title; setTitle then stores the page title
		// and the image name and redraws. The table layout follows isWideScreen().
		setTitle(getString(R.string.menu_color),
				getPhotoView().getImageInfo().getName());
		infoView.setCompact(wideScreen);
		buildSliderTable(getContext(), isWideScreen());
	}

	@Override
	public void onResume() {
		// Replaces the base method, so the onResume debug log is not written for this page.
		infoView.updatePercentButton();
	}

	public ColorPanel(final PhotoTabView photoTab) {
		super(photoTab);
		// Runs after super, because setupViews needs the containers the base constructor created.
		setupViews(getContext());
	}	
	
	class SliderListener implements SliderCallback {
		private final int id;

		public SliderListener(int id) {
			this.id = id;
		}

		@Override
		public String formatValue(int value) {
			return "" + value;
		}

		@Override
		public void onStartTracking(LSlider slider) {
		}

		@Override
		public void onProgressChanged(LSlider slider, int value,
				boolean fromUser) {
			// Only user moves are sent. removeMessages(id) drops a still-queued value for this
			// slider, so a fast drag applies only the latest one.
			if (fromUser) {
				handler.removeMessages(id);
				// obtainMessage puts id in what and value in arg1, which is where ColorHandler
				// reads them.
				handler.sendMessage(handler.obtainMessage(id, value, 0));
			}
		}

		@Override
		public void onStopTracking(LSlider slider) {
		}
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
		// Types 1 and 4 put every slider back to its default and disable the apply button.
		case 1:
		case 4:
			for (int i = 0; i < sliders.length; i++) {
				sliders[i].slider.setProgress(sliders[i].defaultValue);
			}
			setRightEnabled(false);
			break;
		case 6:
			// Any slider off its default enables apply, e.g. saturation at 120 against its default
			// of 100.
			boolean dirty = false;
			for (int i = 0; i < sliders.length; i++) {
				if (sliders[i].slider.getValue() != sliders[i].defaultValue) {
					dirty = true;
					break;
				}
			}
			setRightEnabled(dirty);
			break;
		}
	}

	@Override
	public boolean handleBack() {
		navigate("Home");
		return true;
	}
}
