/*
 * Builds the photo editor's home tab: a title bar with exit, save and info actions, an info view
 * in the content panel, and a bar of setting buttons whose order comes from app settings.
 * Photo-view events reach onResult through the listeners registered in setupViews. There they
 * track the file name, the unsaved flag and whether a live bitmap exists, which drives the title
 * bar's right action, the info button and the exit prompt. Save options open a dialog with JPEG
 * and PNG tabs whose button grids hand each ImageSaver to a click listener, together with the
 * quality slider and the smoothing choice. The info, help, EXIF, status, save and exit-confirm
 * dialogs are each built anew when asked for and passed to register after show.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import app.common.AppFiles;
import app.device.DeviceInfo;
import app.util.AndroidUtils;
import app.view.ImageSource;
import app.view.ResultListener;
import app.view.ViewEvent;
import lib.image.metadata.ExifTagSet;
import lib.image.metadata.GeoLocation;
import lib.image.metadata.TagEntry;
import lib.resmap.StringResources;
import lib.template.TextTemplate;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonStyles;
import lib.ui.widget.LHorizontalScrollView;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTabBar;
import lib.ui.widget.LVerticalScrollView;

public class HomeTab extends BasePhotoPanel implements ResultListener {
	/**
	 * Entries whose key starts with "@" are handled directly by onMenuAction; the rest are plain
	 * keys. Each instance has its own items, so the buttons setupViews attaches to them go with
	 * the tab and its activity.
	 */
	private final SettingItem[] settingItems = {
			new SettingItem("Color", R.string.text_settings_color),
			new SettingItem("Filter.Color.Curve", R.string.text_settings_color_curve),
			new SettingItem("Filter.Effect", R.string.text_settings_filter_effect),
			new SettingItem("Filter.Frame", R.string.text_settings_filter_frame),
			new SettingItem("Filter.Correction", R.string.text_settings_filter_correction),
			new SettingItem("Drawing", R.string.text_settings_drawing),
			new SettingItem("Object", R.string.text_settings_object),
			new SettingItem("Rotation", R.string.text_settings_rotation),
			new SettingItem("Crop", R.string.text_settings_crop),
			new SettingItem("Resize", R.string.text_settings_resize),
			new SettingItem("@settings", R.string.text_settings), new SettingItem("@help", R.string.text_help),
	};
	/**
	 * Built in setupViews over settingItems. Its getButtons list fills buttonBox, and refreshTitle
	 * reorders it from the saved home-menu order.
	 */
	ItemSelectionController menuSelection;

	/**
	 * Passed to the title bar as an extra view; onResult shows it only while an event carries a
	 * live bitmap.
	 */
	private Button infoButton;
	/**
	 * Holds the apply button and is visible only in the expanded layout chosen by refreshTitle.
	 */
	private LinearLayout bottomBar;
	/**
	 * Only one of buttonContainer and buttonScroller hosts buttonBox at a time: the scroller when
	 * refreshTitle expands, the container otherwise.
	 */
	private LinearLayout buttonContainer;
	private LHorizontalScrollView buttonScroller;
	/**
	 * Created once over menuSelection's buttons and moved between the two hosts on each
	 * refreshTitle, with its items replaced when the menu order changes.
	 */
	ButtonBox buttonBox;
	private InfoView infoView;
	/**
	 * Taken from the image source on event type 3, and reset to an empty string when a type 1 or 4
	 * event arrives without a live bitmap.
	 */
	String fileName;
	/**
	 * Set by event type 4 and cleared by type 3 in onResult. While it is true and a live bitmap
	 * exists, confirmExit asks before leaving.
	 */
	boolean unsaved = false;

	/**
	 * All views and photo-view listener registrations are set up once, right after the base
	 * constructor returns.
	 */
	public HomeTab(PhotoTabView photoView) {
		super(photoView);
		setupViews(getContext());
	}

	/**
	 * Builds the JPEG tab: a quality slider row, a smoothing choice row, a grid of five save and
	 * share actions, and an optional size note. The alert is only passed on to the grid's click
	 * listeners.
	 */
	private LinearLayout buildJpegPanel(Context context, AlertBuilder alert) {
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// wrapParams keeps labels at their text width, while weightedParams has weight 1 so the
		// slider and option buttons share the row's leftover width.
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams weightedParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		weightedParams.weight = 1f;

		LinearLayout qualityLayout = new LinearLayout(context);
		qualityLayout.setOrientation(LinearLayout.VERTICAL);
		qualityLayout.setPadding(0, 0, 0, dimenPixels(R.dimen.padding1x));
		contentView.addView(qualityLayout, layoutParams);

		LinearLayout qualityRow = new LinearLayout(context);
		qualityRow.setOrientation(LinearLayout.HORIZONTAL);
		qualityRow.setGravity(Gravity.CENTER_VERTICAL);
		qualityRow.setPadding(0, 0, 0, dimenPixels(R.dimen.padding1x));
		qualityLayout.addView(qualityRow, layoutParams);

		// Both the slider and its label start from the stored JPEG quality.
		int quality = AppSettings.getInstance().getJpegQuality();

		// The template and the label it fills are both handed to QualitySliderListener, so the
		// listener holds what it needs to redraw the text.
		TextTemplate template = new TextTemplate(getString(R.string.quality_value));

		TextView qualityText = new TextView(context);
		qualityText.setTextColor(Color.BLACK);
		template.setValue("quality", quality + "");
		qualityText.setText(template.render());
		qualityText.setPadding(0, 6, 6, 6);
		qualityRow.addView(qualityText, wrapParams);

		LSlider slider = new LSlider(context);
		// The slider limits the selectable quality to 10 through 100.
		slider.setRange(10, 100);
		slider.setProgress(quality);
		slider.setOnSliderChangeListener(new QualitySliderListener(this, template, qualityText));
		qualityRow.addView(slider, weightedParams);

		LinearLayout smoothRow = new LinearLayout(context);
		smoothRow.setOrientation(LinearLayout.HORIZONTAL);
		qualityLayout.addView(smoothRow, wrapParams);

		TextView buttonLabel = new TextView(context);
		buttonLabel.setTextColor(Color.BLACK);
		buttonLabel.setText(getString(R.string.smooth_effect));
		buttonLabel.setPadding(0, 6, 6, 6);
		smoothRow.addView(buttonLabel, wrapParams);

		// A one-element array serves as a shared mutable holder. The three option listeners and
		// every save button's listener get this same array, so the choice made here is what the
		// save click later reads. It starts at 0, matching the None button that is selected below.
		final int[] selectedOption = { 0 };
		// Option buttons appear only when EXIF was loaded; otherwise a notice takes their place.
		if (getPhotoView().getImageInfo().getExifEditor().isLoaded()) {
			Button noneButton = new Button(context);
			noneButton.setText(getString(R.string.action_none));
			ButtonStyles.applyMixedButtonBackground(noneButton, 0, 2, 0);
			smoothRow.addView(noneButton, weightedParams);

			Button gaussButton = new Button(context);
			gaussButton.setText(getString(R.string.text_gaussian));
			ButtonStyles.applyMixedButtonBackground(gaussButton, 0, 2, 0);
			smoothRow.addView(gaussButton, weightedParams);

			Button nlmButton = new Button(context);
			nlmButton.setText(getString(R.string.text_nlm));
			ButtonStyles.applyMixedButtonBackground(nlmButton, 0, 2, 0);
			smoothRow.addView(nlmButton, weightedParams);

			// Each option listener receives all three buttons and the shared holder.
			noneButton.setOnClickListener(new SmoothNoneOptionListener(this, noneButton, gaussButton,
					nlmButton, selectedOption));
			gaussButton.setOnClickListener(new SmoothGaussianOptionListener(this, noneButton, gaussButton,
					nlmButton, selectedOption));
			nlmButton.setOnClickListener(new SmoothNlmOptionListener(this, noneButton, gaussButton, nlmButton,
					selectedOption));

			noneButton.setSelected(true);
		} else {
			TextView textView = new TextView(context);
			textView.setText(getString(R.string.smooth_not_supported));
			textView.setTextColor(Color.BLACK);
			smoothRow.addView(textView, weightedParams);
		}

		// Wallpaper is left out of the grid only when external storage is limited and the device
		// reports one particular model name.
		boolean wallpaperAvail = true;
		if (AppFiles.isExternalStorageLimited()) {
			if (DeviceInfo.getInstance().getModel().equals("Kindle Fire")) {
				wallpaperAvail = false;
			}
		}

		// Create-new-copy is left out when the photo view carries the ApplicationPrivateFile
		// extra.
		boolean copyAvail = true;
		if (getPhotoView().getExtra("ApplicationPrivateFile") != null) {
			copyAvail = false;
		}

		// buildButtonGrid reads these five arrays index by index, so an entry added to one must go
		// at the same position in all of them.
		int[] labels = { R.string.share_to_gallery, R.string.text_share_image, R.string.set_wallpaper,
				R.string.save_as_file, R.string.text_create_new_copy };
		int[] icons = { R.drawable.share_gallery, R.drawable.share_default, R.drawable.share_wallpaper,
				R.drawable.save_file, R.drawable.share_new_file };
		ImageSaver[] actions = { new GalleryImageSaver(this), new ShareAction(this), new WallpaperAction(this),
				new ExternalImageSaver(this), new OriginalSaveAction(this) };
		boolean[] enabled = { true, true, wallpaperAvail, true, copyAvail };
		// Type 1 marks the JPEG grid. The slider and the option holder let the click listener
		// read quality and smoothing at click time.
		LinearLayout buttonsView = buildButtonGrid(context, labels, icons, actions, enabled, 1, slider, selectedOption, alert);
		buttonsView.setPadding(0, dimenPixels(R.dimen.padding1x), 0, 0);
		contentView.addView(buttonsView);

		// The size-reduction note is added only when the photo view reports a notice.
		if (getPhotoView().hasNotice()) {
			TextView noteText = new TextView(context);
			noteText.setText(getString(R.string.text_reduce_size));
			noteText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			noteText.setPadding(0, dimenPixels(R.dimen.padding1x), 0, 0);
			contentView.addView(noteText, weightedParams);
		}

		return contentView;
	}

	/**
	 * Lays out the enabled actions three per row. Each button gets a SaveSettingsClickListener
	 * carrying the dialog, slider, grid type, saver and smoothing holder, and every saver in the
	 * grid shares one ResetFlagCallback. Disabled entries get no button and take no cell. With
	 * wallpaper off in the JPEG grid, row one holds gallery, share and save-as-file, and row two
	 * holds create-copy plus two invisible cells.
	 */
	private LinearLayout buildButtonGrid(Context context, int[] labels, int[] icons, ImageSaver[] actions,
			boolean[] enabled, int type, LSlider slider, int[] selectedOption, AlertBuilder dialog) {
		LinearLayout gridLayout = new LinearLayout(context);
		gridLayout.setOrientation(LinearLayout.VERTICAL);

		ResetFlagCallback resetCallback = new ResetFlagCallback(this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout rowLayout = null;
		int buttonCount = 0;

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 on each cell splits a row into equal thirds, with the invisible fillers
		// counted.
		buttonParams.weight = 1f;

		for (int i = 0; i < labels.length; ++i) {
			// A new row starts when none exists yet or when the number of placed buttons has
			// reached a multiple of three. Counting placed buttons rather than i means a skipped
			// entry leaves no empty cell inside a row.
			if (rowLayout == null || buttonCount % 3 == 0) {
				rowLayout = new LinearLayout(context);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				gridLayout.addView(rowLayout);
			}

			if (enabled[i]) {
				View buttonView = inflater.inflate(R.layout.button_icon, null);

				ImageView iconView = (ImageView) buttonView.findViewById(R.id.iconView);
				iconView.setImageResource(icons[i]);

				TextView textView = (TextView) buttonView.findViewById(R.id.textView);
				textView.setText(getString(labels[i]));

				ImageSaver saver = actions[i];
				// Every saver in this grid shares the single callback created above.
				saver.setListener(resetCallback);

				// type tells the listener which grid the click came from: 1 from the JPEG panel, 2
				// from the PNG panel.
				buttonView.setOnClickListener(new SaveSettingsClickListener(this, dialog, slider, type, saver,
						selectedOption));

				rowLayout.addView(buttonView, buttonParams);

				++buttonCount;
			}
		}

		// pad the last row with invisible cells so every row has three columns
		if (buttonCount % 3 != 0) {
			// With 5 buttons, 5 % 3 = 2, so the loop runs once for i = 2 and adds one filler; with
			// 4 buttons it runs for i = 1 and 2 and adds two.
			for (int i = buttonCount % 3; i < 3; ++i) {
				View buttonView = inflater.inflate(R.layout.button_icon, null);
				// INVISIBLE rather than GONE, so the filler keeps its share of the row width.
				buttonView.setVisibility(View.INVISIBLE);
				rowLayout.addView(buttonView, buttonParams);
			}
		}

		return gridLayout;
	}

	/**
	 * Builds the PNG tab with only share and save-as-file. It passes type 2 and a null slider and
	 * holder, so the click listener gets nulls for both. Two buttons leave one invisible filler in
	 * the row.
	 */
	private LinearLayout buildPngPanel(Context context, AlertBuilder alert) {
		int[] labels = { R.string.text_share_image, R.string.save_as_file };
		int[] icons = { R.drawable.share_default, R.drawable.save_file };
		ImageSaver[] actions = { new ShareAction(this), new ExternalImageSaver(this) };

		boolean[] enabled = { true, true };
		LinearLayout buttonsView = buildButtonGrid(context, labels, icons, actions, enabled, 2, null, null, alert);
		buttonsView.setPadding(0, dimenPixels(R.dimen.padding1x), 0, 0);

		return buttonsView;
	}

	/**
	 * Creates the title bar, info view, apply bar and both button hosts, gives each setting item
	 * its button, then registers this tab for photo-view events.
	 */
	private void setupViews(Context context) {
		infoButton = new Button(context);
		infoButton.setText(getString(R.string.text_information));
		ButtonStyles.setTextSizeRes(infoButton, R.dimen.button_text_sizeSp);
		infoButton.setOnClickListener(new InfoClickListener(this));
		ButtonStyles.applyButtonBackground(infoButton, 0, 1);

		setupTitleBar(getString(R.string.app_highlights), new HomeExitRunnable(this),
				getString(R.string.action_save), new HomeSaveOptionsRunnable(this), infoButton);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		infoView = new InfoView(context);
		infoView.setPhotView(getPhotoView());
		getContentPanel().addView(infoView, layoutParams);

		// The context is cast to LBaseActivity, so the tab must be hosted by one.
		menuSelection = new ItemSelectionController((LBaseActivity) getContext(), settingItems);
		int pad4x = dimenPixels(R.dimen.padding4x);

		bottomBar = new LinearLayout(context);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setGravity(Gravity.RIGHT);
		bottomBar.setPadding(0, 0, 0, pad4x);
		getToolPanel().addView(bottomBar, layoutParams);

		Button applyButton = new Button(context);
		applyButton.setText(getString(R.string.text_apply));
		applyButton.setOnClickListener(new MenuOrderClickListener(this));
		ButtonStyles.applyButtonBackground(applyButton, 2, 1);
		bottomBar.addView(applyButton);

		// Both hosts start hidden; refreshTitle makes exactly one of them visible and places
		// buttonBox in it.
		buttonScroller = new LHorizontalScrollView(context);
		buttonScroller.setScrollbarFadingEnabled(false);
		buttonScroller.setVisibility(View.GONE);
		getToolPanel().addView(buttonScroller, layoutParams);

		buttonContainer = new LinearLayout(context);
		buttonContainer.setVisibility(View.GONE);
		getToolPanel().addView(buttonContainer, layoutParams);

		// Each setting item gets its button here, before the ButtonBox is filled from menuSelection.
		for (SettingItem item : settingItems) {
			Button button = new Button(context);
			button.setText(getString(item.getLabelResId()));
			button.setSingleLine(true);
			button.setEllipsize(TextUtils.TruncateAt.END);
			button.setMinimumWidth(dimenPixels(R.dimen.button_min_width));
			button.setMinimumHeight(dimenPixels(R.dimen.button_min_height));
			// Each button's listener is bound to its own setting item.
			button.setOnClickListener(new LinkClickListener(this, item));
			item.setButton(button);
		}

		buttonBox = new ButtonBox(context, menuSelection.getButtons(), 1, 2);

		// These registrations are what deliver events to onResult. Types 1, 3 and 5 use this
		// page's key and mode; type 4 uses a null key and mode value 65535. Removing one of them
		// silences the matching branch of the switch.
		getPhotoView().addListener(getPageKey(), getMode(), 1, this);
		getPhotoView().addListener(getPageKey(), getMode(), 3, this);
		getPhotoView().addListener(null, 65535, 4, this);
		getPhotoView().addListener(getPageKey(), getMode(), 5, this);
	}

	void onMenuAction(String action) {
		Context context = getContext();
		if (action.equals("@info")) {
			ImageSource imageSource = getPhotoView().getImageInfo();
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.file_info, null);

			// View ids and string ids pair up by position, so the two arrays must keep the same
			// length and order.
			StringResources.setViewStrings(context, view, new int[] { R.id.nameLabel, R.id.pathLabel,
					R.id.realPathLabel, R.id.typeLabel, R.id.sizeLabel, R.id.resolutionLabel, R.id.locationLabel,
					R.id.mapButton, R.id.formatLabel }, new int[] { R.string.text_filename, R.string.text_path,
					R.string.text_real_path, R.string.text_image_type, R.string.text_image_size,
					R.string.text_image_resolution, R.string.text_geolocation, R.string.text_map,
					R.string.text_image_format });

			TextView nameText = (TextView) view.findViewById(R.id.nameText);
			nameText.setText(imageSource.getName());

			TextView pathText = (TextView) view.findViewById(R.id.pathText);
			pathText.setText(imageSource.getUri().toString());

			TextView realPathText = (TextView) view.findViewById(R.id.realPathText);
			realPathText.setText(imageSource.getPath());

			TextView typeText = (TextView) view.findViewById(R.id.typeText);
			typeText.setText(imageSource.getMimeType());

			TextView sizeText = (TextView) view.findViewById(R.id.sizeText);
			// Sizes below 1024 show in bytes, below 1024*1024 in rounded kilobytes, and otherwise
			// in rounded megabytes. Adding 0.5 before the int cast rounds halves up. For 1536
			// bytes: 1536/1024 = 1.5, plus 0.5 gives 2.0, shown as 2KB; 1023 bytes shows as 1023B.
			long size = imageSource.getFileLength();
			String display;
			if (size < 1024) {
				display = size + "B";
			} else if (size < 1024 * 1024) {
				float sizeValue = size / 1024f;
				display = (int) (0.5f + sizeValue) + "KB";
			} else {
				float sizeValue = size / 1048576f;
				display = (int) (0.5f + sizeValue) + "MB";
			}
			sizeText.setText(display);

			TextView resolutionText = (TextView) view.findViewById(R.id.resolutionText);
			int width = imageSource.getWidth();
			int height = imageSource.getHeight();
			// Megapixels keep one truncated decimal: the pixel count times 10 is integer-divided
			// by a million, then divided by 10. For 1920x1080: 2073600*10/1000000 = 20, shown as
			// 2.0.
			int pixelCount = 10 * (width * height) / 1000000;
			float megaPixels = pixelCount / 10f;
			TextTemplate template = new TextTemplate(getString(R.string.text_resolution_information));
			template.setValue("width", width + "");
			template.setValue("height", height + "");
			template.setValue("pixel", megaPixels + "");
			resolutionText.setText(template.render());

			TextView formatText = (TextView) view.findViewById(R.id.formatText);
			formatText.setText(imageSource.getExifEditor().getSummary());

			GeoLocation location = imageSource.getExifEditor().getGeoLocation();
			TextView locationText = (TextView) view.findViewById(R.id.locationText);
			Button mapButton = (Button) view.findViewById(R.id.mapButton);
			// The map button is enabled only when the EXIF editor reports a location.
			if (location != null) {
				locationText.setText(location.getLatitudeText() + " / " + location.getLongitudeText());
				mapButton.setEnabled(true);
				mapButton.setOnClickListener(new OpenUrlClickListener(this, location, context));
			} else {
				locationText.setText("N/A");
				mapButton.setEnabled(false);
			}

			AlertBuilder alert = new AlertBuilder(getContext(), 1);
			alert.setTitleAndMessage(getString(R.string.text_image_information), null);
			alert.setButtonLabel(0, getString(R.string.action_close));
			alert.setCustomView(view);
			alert.setButtonListener(new DismissDialogListener(this));
			alert.show();
			register(alert);
		} else if (action.equals("@settings")) {
			Intent intent = new Intent(context, SettingsActivity.class);
			((Activity) context).startActivity(intent);
		} else if (action.equals("@help")) {
			// The device report becomes the body of both email buttons below.
			String deviceReport = DeviceInfo.getInstance().getDeviceReport((Activity) getContext());
			String appName = getString(R.string.action_app_name);
			AlertBuilder alert = new AlertBuilder(getContext(), 0);
			alert.setTitleAndMessage(getString(R.string.text_help), null);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.help_view, null);

			StringResources.setViewStrings(context, view, new int[] { R.id.userGuideButton, R.id.appShareButton,
					R.id.appEditButton, R.id.appLogButton, R.id.appSafeButton, R.id.doneButton }, new int[] {
					R.string.text_user_guide, R.string.share_app, R.string.send_error, R.string.send_crash,
					R.string.text_debug_info, R.string.action_close });

			Button userGuideButton = (Button) view.findViewById(R.id.userGuideButton);
			userGuideButton.setOnClickListener(new AboutDialogClickListener(this, context));

			Button appShareButton = (Button) view.findViewById(R.id.appShareButton);
			appShareButton.setOnClickListener(new ShareClickListener(this));

			Button appEditButton = (Button) view.findViewById(R.id.appEditButton);
			appEditButton.setOnClickListener(
					new EmailClickListener(this, appName, getString(R.string.send_error), deviceReport));

			Button appLogButton = (Button) view.findViewById(R.id.appLogButton);
			appLogButton.setOnClickListener(
					new EmailShareListener(this, appName, getString(R.string.send_crash), deviceReport));

			Button appSafeButton = (Button) view.findViewById(R.id.appSafeButton);
			appSafeButton.setVisibility(AppFiles.supportsRating() ? View.VISIBLE : View.GONE);
			appSafeButton.setOnClickListener(new DebugInfoClickListener(this));

			Button doneButton = (Button) view.findViewById(R.id.doneButton);
			// The done button's listener takes the alert itself, which is why the alert is created
			// before the buttons are wired.
			doneButton.setOnClickListener(new DialogDismissClickListener(this, alert));

			alert.setCustomView(view);
			alert.show();
			register(alert);
		}
	}

	/**
	 * Returns true only when it shows the save prompt. If nothing is unsaved, or the bitmap is
	 * missing or recycled, it returns false, and when finish is true it also finishes the activity
	 * at once, so the context must be an Activity. Otherwise it shows a three-item sheet (yes,
	 * save, cancel) that ExitDialogListener handles.
	 */
	boolean confirmExit(boolean finish) {
		Context context = getContext();
		Bitmap bitmap = getPhotoView().getBitmap();
		if (!unsaved || bitmap == null || bitmap.isRecycled()) {
			if (finish) {
				((Activity) context).finish();
			}
			return false;
		}

		ActionSheet actionDialog = new ActionSheet(context, 1, 3);
		actionDialog.setTitleAndMessage(null, getString(R.string.text_save_processed_image));
		actionDialog.setItemText(0, getString(R.string.action_yes));
		actionDialog.setItemText(1, getString(R.string.action_save));
		actionDialog.setItemText(2, getString(R.string.action_cancel));
		actionDialog.setButtonListener(new ExitDialogListener(this, context));
		actionDialog.show();
		register(actionDialog);

		return true;
	}

	/**
	 * The message reports whether StringResources is loaded. The four items map by index to
	 * StringResourcesItemListener.
	 */
	final void showStatusDialog() {
		Context context = getContext();
		ActionSheet actionDialog = new ActionSheet(context, 1, 4);
		TextTemplate template = new TextTemplate(getString(R.string.text_debug_message));
		boolean status = StringResources.isLoaded();
		template.setValue("status", status ? "Loaded" : "Unloaded");
		actionDialog.setTitleAndMessage(getString(R.string.text_debug_info), template.render());

		actionDialog.setGravity(Gravity.LEFT);
		actionDialog.setItemText(0, getString(R.string.text_debug_usage));
		actionDialog.setItemText(1, getString(R.string.text_debug_pixels));
		actionDialog.setItemText(2, getString(R.string.text_debug_buffer));
		actionDialog.setItemText(3, getString(R.string.text_debug_exif));
		actionDialog.setButtonListener(new StringResourcesItemListener(this, context));
		actionDialog.show();
		register(actionDialog);
	}

	/**
	 * Shows editable EXIF tags plus a geolocation row. It returns without a dialog when the
	 * EXIF editor has no tag set.
	 */
	final void showExifDialog() {
		ImageSource imageSource = getPhotoView().getImageInfo();
		ExifTagSet tags = imageSource.getExifEditor().getTagSet();
		if (tags == null) {
			return;
		}

		Context ctx = getContext();
		LVerticalScrollView scrollView = new LVerticalScrollView(ctx);
		TableLayout tableView = new TableLayout(ctx);
		int padding = dimenPixels(R.dimen.padding1x);
		tableView.setPadding(padding, padding, padding, padding);
		// Column 1 holds the values and may shrink, so long values wrap instead of pushing the
		// action buttons past the table's width.
		tableView.setColumnShrinkable(1, true);

		// idx numbers the rows from 1. The same number becomes both the EditText id and the
		// entry's index, which links each entry to its field in the table.
		int idx = 1;

		for (TagEntry tagEntry : (List<TagEntry>) tags.getEntries()) {
			TableRow row = new TableRow(ctx);
			row.setGravity(Gravity.CENTER_VERTICAL);
			tableView.addView(row, new TableLayout.LayoutParams());

			TextView tagText = new TextView(ctx);
			tagText.setText(tagEntry.getTagName());
			tagText.setTextColor(Color.BLACK);
			row.addView(tagText, new TableRow.LayoutParams(0));

			EditText valueText = new EditText(ctx);
			valueText.setText(tagEntry.getValue());
			// Required entries get a two-line, top-aligned field; the others get a single line.
			if (tagEntry.getRequired()) {
				valueText.setGravity(Gravity.TOP);
				valueText.setSingleLine(false);
				valueText.setLines(2);
			} else {
				valueText.setGravity(Gravity.CENTER_VERTICAL);
				valueText.setSingleLine(true);
			}

			valueText.setId(idx);
			tagEntry.setIndex(idx);
			++idx;
			row.addView(valueText, new TableRow.LayoutParams(1));

			LinearLayout actionRow = new LinearLayout(ctx);
			actionRow.setOrientation(LinearLayout.HORIZONTAL);
			actionRow.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(actionRow, new TableRow.LayoutParams(2));

			ImageButton clearButton = new ImageButton(ctx);
			clearButton.setBackgroundResource(R.drawable.button_clear);
			clearButton.setOnClickListener(new ClearTextClickListener(this, valueText));
			actionRow.addView(clearButton);

			// Only date-time entries get the insert-date button.
			if (tagEntry.isDateTime()) {
				Button insertButton = new Button(ctx);
				insertButton.setText(getString(R.string.insert_date));
				insertButton.setOnClickListener(new InsertTimeClickListener(this, valueText));
				actionRow.addView(insertButton);
			}
		}

		// The geolocation row comes after all tag rows and shows read-only text where the other
		// rows have an edit field.
		GeoLocation location = tags.getLocation();

		TableRow row = new TableRow(ctx);
		row.setGravity(Gravity.CENTER_VERTICAL);
		tableView.addView(row, new TableLayout.LayoutParams());

		TextView tagText = new TextView(ctx);
		tagText.setText(getString(R.string.tag_geolocation));
		tagText.setTextColor(Color.BLACK);
		row.addView(tagText, new TableRow.LayoutParams(0));

		TextView valueText = new TextView(ctx);
		if (location != null) {
			TextTemplate template = new TextTemplate(getString(R.string.geolocation_value));
			template.setValue("latitude", location.getLatitudeText());
			template.setValue("longitude", location.getLongitudeText());
			valueText.setText(template.render());
		}
		valueText.setTextColor(Color.BLACK);
		// The location text shows only while the tag set is dirty, and the checkbox starts checked
		// in the same case, so the two agree when the dialog opens. INVISIBLE keeps the row's
		// height either way.
		valueText.setVisibility(tags.getDirty() ? View.VISIBLE : View.INVISIBLE);
		row.addView(valueText, new TableRow.LayoutParams(1));

		LinearLayout actionRow = new LinearLayout(ctx);
		actionRow.setOrientation(LinearLayout.HORIZONTAL);
		actionRow.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(actionRow, new TableRow.LayoutParams(2));

		CheckBox checkBox = new CheckBox(ctx);
		checkBox.setChecked(tags.getDirty());
		checkBox.setOnClickListener(new CheckBoxVisibilityListener(this, checkBox, tags, valueText));
		actionRow.addView(checkBox);

		scrollView.addView(tableView);

		// With no location there is nothing to toggle, so the checkbox is hidden but keeps its
		// place in the row.
		if (location == null) {
			checkBox.setVisibility(View.INVISIBLE);
		}

		AlertBuilder dialog = new AlertBuilder(ctx, 3);
		dialog.setTitleAndMessage(getString(R.string.text_exit_info), null);
		dialog.setButtonLabel(0, getString(R.string.action_ok));
		dialog.setButtonLabel(1, getString(R.string.text_reset_all));
		dialog.setButtonLabel(2, getString(R.string.action_cancel));
		// One listener serves all three buttons (OK, reset all, cancel) and receives the table and
		// the geolocation controls along with the tags.
		dialog.setButtonListener(new FormSyncListener(this, tags, tableView, checkBox, valueText));
		dialog.setCustomView(scrollView);

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
			dialog.setHeightPercent(96);
		}

		dialog.show();
		register(dialog);
	}

	/**
	 * Stacks the JPEG and PNG panels in one FrameLayout under a two-tab bar, and
	 * LayoutSwitchListener swaps them when the tab changes. Both panels are built each time the
	 * dialog opens, so they read the current quality setting, EXIF state and storage conditions.
	 */
	final void showSaveDialog() {
		Context context = getContext();

		AlertBuilder dialog = new AlertBuilder(context, 1);
		dialog.setTitleAndMessage(getString(R.string.text_save_options), null);
		dialog.setButtonLabel(0, getString(R.string.action_close));
		dialog.setButtonListener(new DismissOnlyListener(this));

		LinearLayout panel = new LinearLayout(context);
		panel.setBackgroundColor(Color.WHITE);
		panel.setOrientation(LinearLayout.VERTICAL);

		FrameLayout box = new FrameLayout(context);

		int padding = dimenPixels(R.dimen.padding1x);
		box.setPadding(padding, padding, padding, padding);

		LinearLayout jpegPanel = buildJpegPanel(context, dialog);
		// Both panels start INVISIBLE, which still counts for layout, so the frame takes the size
		// of the larger panel and does not resize when tabs switch.
		jpegPanel.setVisibility(View.INVISIBLE);
		box.addView(jpegPanel);

		LinearLayout pngPanel = buildPngPanel(context, dialog);
		pngPanel.setVisibility(View.INVISIBLE);
		box.addView(pngPanel);

		LTabBar tabBar = new LTabBar(context);
		String[] labels = { "JPEG", "PNG" };
		tabBar.setItems(labels, 0);
		tabBar.setOnSelectListener(new LayoutSwitchListener(this, jpegPanel, pngPanel));

		panel.addView(tabBar);
		panel.addView(box);

		// Tab 0 is preselected above, so the JPEG panel is made visible to match it.
		jpegPanel.setVisibility(View.VISIBLE);

		dialog.setCustomView(panel);
		dialog.show();
		register(dialog);
	}

	/**
	 * This key is used in the registrations for types 1, 3 and 5 in setupViews.
	 */
	@Override
	public String getPageKey() {
		return "Home";
	}

	/**
	 * The base class sees every event first. Types 1 and 4 fall through to the bitmap check, and 4
	 * also marks the image unsaved. Type 3 uses the new file name as the title and clears unsaved,
	 * and type 5 passes size and zoom to the info view. Other types are ignored. The bitmap check
	 * enables the title bar's right action and shows the info button for a live bitmap; otherwise
	 * it disables that action, hides the button and clears the title.
	 */
	@Override
	public void onResult(ViewEvent event) {
		super.onResult(event);
		switch (event.type) {
		case 1:
			break;
		case 3:
			// For type 3, argObject must be an ImageSource, or the cast throws.
			fileName = ((ImageSource) event.argObject).getName();
			setTitle(fileName, null);
			unsaved = false;
			return;
		case 4:
			unsaved = true;
			break;
		case 5:
			infoView.setSize(event.width, event.height);
			infoView.setZoom(event.argFloat);
			infoView.updateInfoText();
			return;
		default:
			return;
		}

		if (event.bitmap != null && !event.bitmap.isRecycled()) {
			setRightEnabled(true);
			infoButton.setVisibility(View.VISIBLE);
		} else {
			setRightEnabled(false);
			infoButton.setVisibility(View.INVISIBLE);
			fileName = "";
			setTitle(fileName, null);
		}
	}

	/**
	 * This mode value goes into the listener registrations made with the page key.
	 */
	@Override
	public int getMode() {
		return 1;
	}

	/**
	 * expand picks the layout. True puts buttonBox in the horizontal scroller and shows the apply
	 * bar; false puts it in the plain container, filling its space, and hides the apply bar.
	 */
	@Override
	public void refreshTitle(boolean expand) {
		super.refreshTitle(expand);
		infoView.setCompact(expand);

		// buttonBox's items are replaced only when applyOrder returns true.
		if (menuSelection.applyOrder(AppSettings.getInstance().getHomeMenuOrder())) {
			buttonBox.setItems(menuSelection.getButtons());
		}

		// A view can have only one parent, and addView throws if it already has one. Detaching
		// first lets refreshTitle run any number of times.
		AndroidUtils.detachView(buttonBox);

		if (expand) {
			bottomBar.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.GONE);
			buttonScroller.setVisibility(View.VISIBLE);
			buttonBox.setPadding(0, 0, 0, dimenPixels(R.dimen.padding2x));
			buttonScroller.addView(buttonBox);
		} else {
			bottomBar.setVisibility(View.GONE);
			buttonContainer.setVisibility(View.VISIBLE);
			buttonScroller.setVisibility(View.GONE);
			buttonBox.setPadding(0, 0, 0, 0);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			param.weight = 1.0f;
			buttonContainer.addView(buttonBox, param);
		}

		buttonBox.setCompact(expand);
	}

	@Override
	public void onResume() {
		infoView.updatePercentButton();
	}

	/**
	 * Back never finishes the activity from here: passing false means the call only reports
	 * whether the save prompt was shown.
	 */
	@Override
	public boolean handleBack() {
		return confirmExit(false);
	}
}
