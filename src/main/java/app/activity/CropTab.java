/*
 * Crop page of the photo editor. It builds an info view and a tool grid of ratio presets plus
 * manual and lock buttons, then listens to photo view events to track the bitmap size and the
 * current crop bounds. Small listener classes call back into its package-level members
 * (lockButton, bitmapWidth, bitmapHeight, updateLockButton, showManualCropDialog), which carry the
 * state they share. Event 1 or 4 resets the bounds and buttons to the whole image. Event 5 updates
 * zoom, and event 14 takes new bounds and decides whether the title bar's right action is enabled.
 */
package app.activity;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.AppDatabase;
import app.database.HistoryEntry;
import app.device.DeviceInfo;
import app.view.ViewEvent;
import lib.template.TextTemplate;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.LTabBar;

import java.util.ArrayList;
import java.util.List;

public class CropTab extends BasePhotoPanel {

	/**
	 * Chosen once from the device tier; array order is the button order.
	 */
	private final ToggleLabel presets[];

	/**
	 * Read by CropRatioLockClickListener: its selected state stands for the current ratio lock.
	 */
	Button lockButton;
	private InfoView infoView;
	private ButtonBox buttonBox;
	private Button manualButton;

	/** Current crop bounds. */
	private Rect cropBounds = new Rect();

	/**
	 * Zero when no usable bitmap is loaded; these are the upper limits for a manual crop size.
	 */
	int bitmapWidth;
	int bitmapHeight;

	public CropTab(PhotoTabView panel) {
		super(panel);

		// Devices at level 2 or above get the extended set of ratio presets.
		if (DeviceInfo.getInstance().getTier() >= 2) {
			presets = new ToggleLabel[] {
					new ToggleLabel(0, 0),
					new ToggleLabel(1, 1),
					new ToggleLabel(3, 2),
					new ToggleLabel(4, 3),
					new ToggleLabel(5, 3),
					new ToggleLabel(8, 5),
					new ToggleLabel(16, 9),
					new ToggleLabel(21, 9) };
		} else {
			presets = new ToggleLabel[] {
					new ToggleLabel(0, 0),
					new ToggleLabel(1, 1),
					new ToggleLabel(4, 3),
					new ToggleLabel(16, 9) };
		}

		// Runs after presets is assigned, because buildUi makes one button per preset.
		buildUi(getContext());
	}

	/**
	 * Left title action goes Home, right action runs CropUpdateTask, which calls applyChanges.
	 */
	private void buildUi(Context context) {
		// Title bar.
		setupTitleBar(getString(R.string.App_Home),
				new CropHomeNavigateTask(this),
				getString(R.string.App_Reset),
				new CropUpdateTask(this),
				null);

		// Top panel: info view.
		{
			LinearLayout.LayoutParams infoViewLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			infoView = new InfoView(context);
			infoView.setPhotView(getPhotoView());
			// Zoom changes from the info view release any fixed crop size through
			// CropScaleListener.
			infoView.setOnEventListener(new CropScaleListener(this));
			getContentPanel().addView(infoView, infoViewLayout);
		}

		// Set up buttons.
		{
			final int padding = dimenPixels(R.dimen.Common_ButtonVerticalPadding);
			ArrayList<Button> buttons = new ArrayList<Button>();

			// Aspect ratio presets.
			for (ToggleLabel preset : presets) {
				// Each preset gets its own button and keeps a reference to it for later toggling
				// and resetting.
				Button button = new Button(context);
				button.setSingleLine(true);
				button.setEllipsize(TextUtils.TruncateAt.END);
				button.setPadding(0, padding, 0, padding);
				button.setOnClickListener(new CropPresetClickListener(this, preset));
				preset.setButton(button);
				buttons.add(button);
			}

			// Special: manual.
			{
				// Manual size selection
				Button b = new Button(context);
				b.setText(getString(R.string.CropTool_AspectRatio_Manual));
				b.setSingleLine(true);
				b.setEllipsize(TextUtils.TruncateAt.END);
				b.setPadding(0, padding, 0, padding);
				b.setOnClickListener(new CropManualClickListener(this));
				// Kept so updateButtons can disable manual entry when the crop bounds are empty.
				buttons.add(manualButton = b);

				// Aspect ratio lock
				b = new Button(context);
				b.setText(getString(R.string.CropTool_AspectRatio_Lock));
				b.setSingleLine(true);
				b.setEllipsize(TextUtils.TruncateAt.END);
				b.setPadding(0, padding, 0, padding);
				b.setOnClickListener(new CropRatioLockClickListener(this));
				buttons.add(lockButton = b);
			}

			// Lay out buttons.
			{
				// Two columns on tier 2 and above, one otherwise.
				int columns = 1;
				if (DeviceInfo.getInstance().getTier() >= 2) {
					columns = 2;
				}
				buttonBox = new ButtonBox(context, buttons.toArray(new Button[0]), columns, 2);
				getToolPanel().addView(buttonBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		// Subscribes this page, under key "Crop" and mode 64, to the event types onResult switches
		// on.
		getPhotoView().addListener(getPageKey(), getMode(), 1, this);
		getPhotoView().addListener(getPageKey(), getMode(), 4, this);
		getPhotoView().addListener(getPageKey(), getMode(), 5, this);
		getPhotoView().addListener(getPageKey(), getMode(), 14, this);
	}

	/**
	 * The selected state and the Lock/Unlock label always change together.
	 */
	void updateLockButton(boolean lockEnabled) {
		lockButton.setSelected(lockEnabled);
		lockButton.setText(getString(lockEnabled ? R.string.CropTool_AspectRatio_Unlock : R.string.CropTool_AspectRatio_Lock));
	}

	/**
	 * Called after a new bitmap: presets return to their initial state, the lock shows off, and
	 * manual entry needs a nonempty crop.
	 */
	private void updateButtons() {
		for (ToggleLabel preset : presets) {
			preset.reset();
		}
		manualButton.setEnabled(cropBounds.width() > 0 && cropBounds.height() > 0);
		updateLockButton(false);
	}

	/**
	 * Builds the manual crop dialog. It opens on the ratio tab, lists history entries as
	 * quick-pick buttons, and hands OK and Cancel to CropManualListener with the same editor and
	 * history lists.
	 */
	final void showManualCropDialog() {
		Context context = getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_manual_crop, null);

		// Prepare layout.
		final EditText editWidth = (EditText) view.findViewById(R.id.width);
		final EditText editHeight = (EditText) view.findViewById(R.id.height);
		final TextView labelAspectRatio = (TextView) view.findViewById(R.id.aspect_ratio);
		final TextView labelErrorMessage = (TextView) view.findViewById(R.id.error_message);
		// INVISIBLE rather than GONE keeps space reserved, so showing an error does not shift the
		// layout.
		labelErrorMessage.setVisibility(View.INVISIBLE);
		// The editor starts from the current crop size.
		final RatioEditor inputs = new RatioEditor(cropBounds.width(), cropBounds.height(),
				editWidth, editHeight, labelAspectRatio);
		// Mode 0 matches tab 0 and the visible ratio container.
		inputs.setMode(0);

		final LinearLayout ratioContainer = (LinearLayout) view.findViewById(R.id.ratio_container);
		final LinearLayout sizeContainer = (LinearLayout) view.findViewById(R.id.size_container);
		sizeContainer.setVisibility(View.INVISIBLE);

		LTabBar tabBar = (LTabBar) view.findViewById(R.id.tab_bar);
		tabBar.setItems(new String[] {
				getString(R.string.CropTool_AspectRatio_Ratio),
				getString(R.string.CropTool_AspectRatio_Size)
		}, 0);
		// Switching tabs swaps the containers and the editor mode together.
		tabBar.setOnSelectListener(new CropTabSelectListener(this, ratioContainer, sizeContainer, inputs, labelErrorMessage));
		LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayout.weight = 1;

		{
			// Load history.
			final List<HistoryEntry> ratios = AppDatabase.getInstance().selectHistory("Crop.ManualRatio");
			for (HistoryEntry e : ratios) {
				// Entries are "w,h"; anything without a comma is skipped. For example "16.0,9.0"
				// becomes a "16.0 : 9.0" button.
				String[] s = e.data.split(",");
				if (s.length < 2) {
					continue;
				}

				Button button = new Button(context);
				button.setText(s[0] + " : " + s[1]);
				button.setOnClickListener(new CropRatioHistoryClickListener(this, inputs, s));
				ratioContainer.addView(button, buttonLayout);
			}

			final List<HistoryEntry> sizes = AppDatabase.getInstance().selectHistory("Crop.ManualSize");
			for (HistoryEntry e : sizes) {
				String[] s = e.data.split(",");
				if (s.length < 2) {
					continue;
				}

				Button button = new Button(context);
				button.setText(s[0] + " x " + s[1]);
				button.setOnClickListener(new RatioClickListener(this, inputs, s));
				sizeContainer.addView(button, buttonLayout);
			}

			// Prepare template for error message.
			final TextTemplate error = new TextTemplate(getString(R.string.CropTool_AspectRatio_Error));

			// Show alert dialog.
			AlertBuilder builder = new AlertBuilder(context, 2);
			builder.setTitleAndMessage(getString(R.string.CropTool_AspectRatio), null);
			builder.setButtonLabel(0, getString(R.string.App_Ok));
			builder.setButtonLabel(1, getString(R.string.App_Cancel));
			// The loaded lists go to the listener so new entries are added against them.
			builder.setButtonListener(new CropManualListener(this, inputs, error, labelErrorMessage, ratios, sizes));
			builder.setCustomView(view);
			builder.show();
			register(builder);
		}
	}

	@Override
	public String getPageKey() {
		return "Crop";
	}

	@Override
	public void onResult(ViewEvent result) {
		super.onResult(result);
		switch (result.type) {
			case 1:
			case 4:
				// Width and height stay 0 for a null or recycled bitmap, which empties the bounds
				// and disables manual entry.
				int dw = 0, dh = 0;
				if (result.bitmap != null && !result.bitmap.isRecycled()) {
					dw = result.bitmap.getWidth();
					dh = result.bitmap.getHeight();
				}
				bitmapWidth = dw;
				bitmapHeight = dh;
				// Bounds reset to the full image, for example (0, 0, 4000, 3000).
				cropBounds.set(0, 0, dw, dh);
				infoView.setSize(cropBounds.width(), cropBounds.height());
				infoView.clearZoom();
				infoView.updateInfoText();
				updateButtons();
				// No crop has been made on a fresh image, so the right action is off.
				setRightEnabled(false);
				break;

			case 5:
				infoView.setZoom(result.argFloat);
				infoView.updateInfoText();
				break;

			case 14:
				// argObject must be a Rect; a nonzero argInt enables the right action.
				cropBounds.set((Rect) result.argObject);
				infoView.setSize(cropBounds.width(), cropBounds.height());
				infoView.updateInfoText();
				setRightEnabled(result.argInt != 0);
				break;
		}
	}

	@Override
	public int getMode() {
		// Mode value passed with every listener registration above.
		return 64;
	}

	@Override
	public void refreshTitle(boolean compact) {
		super.refreshTitle(compact);
		setTitle(getString(R.string.CropTool_AspectRatio), getPhotoView().getImageInfo().getName());
		infoView.setCompact(compact);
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
