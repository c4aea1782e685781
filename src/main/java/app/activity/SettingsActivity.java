/*
 * Shows the settings screen. onCreate stacks a title bar, a scroll view holding the inflated
 * settings layout, and an ad view, then wires each control to a listener, sets up billing and
 * reads AppSettings. updateViews copies the current settings into labels, checkboxes and buttons,
 * and it runs on every resume and after each billing state change. The save-location and max-zoom
 * dialogs are built here, while applying the user's choices is left to the listener objects passed
 * to them.
 */
package app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.LAdView;
import app.billing.BillingPrefs;
import app.billing.LBillingActivity;
import app.common.AnalyticsTracker;
import app.common.AppFiles;
import app.util.AndroidUtils;

import java.util.Formatter;
import java.util.Locale;

import lib.resmap.StringResources;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.LTitleBar;
import lib.ui.widget.LVerticalScrollView;

public class SettingsActivity extends LBillingActivity
{
	/**
	 * A buffer reused by formatter. updateViews empties it before each format; otherwise the hex
	 * strings would accumulate.
	 */
	private StringBuilder formatBuffer = new StringBuilder();
	private Formatter formatter = new Formatter(formatBuffer, Locale.getDefault());
	private TextView accountText;
	private TextView colorText;
	private TextView sizeText;
	TextView labelText;
	private CheckBox autoCropBox;
	private CheckBox statusBarBox;
	private Button percentButton;
	private Button purchaseButton;
	private LAdView adView;
	/**
	 * Shared AppSettings instance assigned in onCreate and read by updateViews and both dialogs.
	 */
	AppSettings settings;
	private AnalyticsTracker tracker;
	
	private void trackPage()
	{
		tracker.trackPage("/Settings");
	}
	
	/**
	 * Edits the save folder and file name. OK is handled by SettingsSaveListener with both fields,
	 * and the folder button is handled by PathFieldClickListener with the folder field. The
	 * keyboard opens on the folder field.
	 */
	final void showAccountDialog()
	{
		final AlertBuilder alert = new AlertBuilder(this, 2);
		register(alert);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.settings_maccount_dialog, null);
		
		StringResources.setViewStrings(this, view, new int[] {
			R.id.dialog_maccount_folder_text1,
			R.id.dialog_maccount_file_text1,
			R.id.dialog_maccount_color_text1,
		}, new int[] {
			R.string.dialog_maccount_folder_title,
			R.string.dialog_maccount_file_title,
			R.string.dialog_maccount_color_title
		});
		
		final EditText editFolder = (EditText)view.findViewById(R.id.dialog_maccount_folder_edit);
		editFolder.setText(settings.getSaveExternalLocation());
		// Shows a Done key and prevents the full-screen extract editor from appearing in
		// landscape.
		editFolder.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editFolder.setOnEditorActionListener(new SettingsEditorActionListener(this));
		
		Button editFolderSelect = (Button)view.findViewById(R.id.dialog_maccount_folder_button);
		editFolderSelect.setOnClickListener(new PathFieldClickListener(this, editFolder));
		
		final EditText editFile = (EditText)view.findViewById(R.id.dialog_maccount_file_edit);
		editFile.setText(settings.getSaveExternalFilename());
		editFile.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editFile.setOnEditorActionListener(new EditorActionIgnoreListener(this));
		alert.setTitleAndMessage(StringResources.getString(this, R.string.settings_account_label), null);
		alert.setButtonLabel(0, StringResources.getString(this, R.string.ok));
		alert.setButtonLabel(1, StringResources.getString(this, R.string.cancel));
		alert.setButtonListener(new SettingsSaveListener(this, editFolder, editFile));
		alert.setCustomView(view);
		alert.show();
		
		AndroidUtils.showKeyboard(editFolder);
	}
	
	/**
	 * Offers 20 choices from 100% to 2000% in steps of 100. The current value maps to index
	 * (zoom-100)/100, clamped to 0..19. For example, 450 gives 3 (400%), 50 gives 0 because Java
	 * truncates toward zero, and 3000 gives 19.
	 */
	final void showPercentDialog()
	{
		float density = getResources().getDisplayMetrics().density;
		// Sheet width of 300 dp in pixels, truncated.
		int width = (int)(density * 300);
		
		ActionSheet sheet = new ActionSheet(this, 2, 1);
		sheet.setTitleAndMessage(getString(R.string.settings_maxzoom_title), null);
		sheet.setItemText(0, getString(R.string.common_close));
		int index = Math.max(0, (settings.getHomeMaxZoom() - 100) / 100);
		index = Math.min(index, 19);
		String labels[] = new String[20];
		for(int i = 0; i < labels.length; i++)
			labels[i] = "" + (100 + 100 * i) + '%';
		sheet.setItems(labels);
		sheet.setCheckedItem(index);
		sheet.setItemListener(new HomeMaxZoomSelectListener(this));
		sheet.setButtonListener(new MaxZoomSheetDismissListener(this));
		sheet.setWidthPx(width);
		sheet.show();
		
		register(sheet);
	}
	
	/**
	 * Refreshes every control from settings and reapplies status bar visibility.
	 */
	final void updateViews()
	{
		accountText.setText(settings.getSaveExternalLocation() + "/" + settings.getSaveExternalFilename());
		
		formatBuffer.setLength(0);
		int color = settings.getDrawingColor();
		// %08X prints the ARGB int as eight hex digits treated as unsigned; for example, opaque
		// red 0xFFFF0000 becomes "#FFFF0000".
		colorText.setText(formatter.format("#%08X", color).toString());
		colorText.setBackgroundColor(color);
		// Text color is picked for contrast. An RGB sum below 384 gives white text, so
		// (100,100,100) with a sum of 300 gets white; alpha is ignored.
		if (Color.red(color) + Color.green(color) + Color.blue(color) < 128 * 3)
		{
			colorText.setTextColor(Color.WHITE);
		}
		else
		{
			colorText.setTextColor(Color.BLACK);
		}
		
		sizeText.setText("" + settings.getDrawingStrokeWidth() + "px");
		
		labelText.setText(settings.getObjectFontDirectory());
		
		autoCropBox.setChecked(settings.isRotationAutoCrop());
		statusBarBox.setChecked(settings.isWindowShowStatusBar());
		percentButton.setText("" + settings.getHomeMaxZoom() + '%');
		
		// Once the "no.advertisement" item is bought, the button shows the already-purchased text
		// and is disabled.
		if (BillingPrefs.isPurchased(this, "no.advertisement"))
		{
			purchaseButton.setText(StringResources.getString(this, R.string.settings_purchase_already_purchased));
			purchaseButton.setEnabled(false);
		}
		else
		{
			purchaseButton.setText(StringResources.getString(this, R.string.settings_purchase_label1));
			purchaseButton.setEnabled(true);
			purchaseButton.setOnClickListener(new RemoveAdsClickListener(this));
		}
		
		setStatusBarVisible(settings.isWindowShowStatusBar());
	}
	
	/**
	 * Refreshes the purchase button after any billing change and runs the ad view through pause
	 * and resume.
	 */
	@Override
	public void onBillingStateChanged()
	{
		super.onBillingStateChanged();
		
		updateViews();
		
		adView.pause();
		adView.resume();
	}
	
	@Override
	public void onCreate(Bundle icicle)
	{
		// Builds the title bar, then the scroll view, then the ad view; that order sets their
		// top-to-bottom position.
		super.onCreate(icicle);
		
		new CrashReportHandler(this);
		
		LinearLayout topView = new LinearLayout(this);
		topView.setOrientation(LinearLayout.VERTICAL);
		topView.setBackgroundColor(getResources().getColor(R.color.window2_background));
		setContentView(topView);
		
		LTitleBar titleBar = new LTitleBar(this);
		titleBar.setViewType(3, 4, 0);
		((TextView)titleBar.getCenterView()).setText(StringResources.getString(this, R.string.settings_title));
		Button backButton = (Button)titleBar.getLeftView();
		backButton.setText(StringResources.getString(this, R.string.back));
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});
		topView.addView(titleBar);
		
		LVerticalScrollView scrollView = new LVerticalScrollView(this);
		// Weight 1 lets the scroll view take the leftover height, which keeps the wrap-height ad
		// view pinned below it.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		scrollParams.weight = 1.0f;
		topView.addView(scrollView, scrollParams);
		
		/* ADVERT. */
		adView = new LAdView(this, 1);
		topView.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.main_settings, null);
		
		// Ids and strings are paired by position, so both arrays must stay the same length and in
		// matching order.
		StringResources.setViewStrings(this, view, new int[] {
			R.id.settings_account_text1,
			R.id.settings_account_change,
			R.id.settings_color_text1,
			R.id.settings_line_look_text2,
			R.id.settings_line_look_reset,
			R.id.settings_line_look_text3,
			R.id.settings_label_text1,
			R.id.settings_label_text2,
			R.id.settings_labels_reset,
			R.id.settings_ui_text1,
			R.id.settings_ui_text2,
			R.id.settings_ui_text4,
			R.id.settings_ui_text3,
			R.id.settings_maxzoom_text1,
			R.id.settings_maxzoom_text2,
			R.id.settings_purchase_text1,
			R.id.settings_purchase_text3
		}, new int[] {
			R.string.home_save_title,
			R.string.settings_line_look_desc,
			R.string.settings_account_label,
			R.string.drawing_title,
			R.string.settings_line_look_desc,
			R.string.drawing_color,
			R.string.settings_label_title,
			R.string.settings_label_desc,
			R.string.settings_line_look_desc,
			R.string.settings_ui_title1,
			R.string.rotation_title,
			R.string.settings_ui_title2,
			R.string.settings_etc_title,
			R.string.settings_etc_show_status_bar,
			R.string.settings_maxzoom_title,
			R.string.settings_purchase_title,
			R.string.settings_purchase_desc,
		});
		scrollView.addView(view);
		
		accountText = (TextView)view.findViewById(R.id.settings_account_text2);
		
		Button accountButton = (Button)view.findViewById(R.id.settings_account_change);
		accountButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				showAccountDialog();
			}
		});
		
		colorText = (TextView)view.findViewById(R.id.settings_color_submit_text1);
		sizeText = (TextView)view.findViewById(R.id.settings_size_submit_text1);
		
		Button drawingButton = (Button)view.findViewById(R.id.settings_line_look_reset);
		drawingButton.setOnClickListener(new ColorPickerClickListener(this));
		
		labelText = (TextView)view.findViewById(R.id.settings_labels_submit_text1);
		
		Button labelClear = (Button)view.findViewById(R.id.settings_labels_reset);
		labelClear.setOnClickListener(new FileBrowseClickListener(this));
		
		autoCropBox = (CheckBox)view.findViewById(R.id.settings_ui_option1);
		autoCropBox.setOnClickListener(new SettingsAutoCropCheckListener(this));
		statusBarBox = (CheckBox)view.findViewById(R.id.settings_ui_option2);
		statusBarBox.setOnClickListener(new StatusBarCheckBoxListener(this));
		
		this.percentButton = (Button)view.findViewById(R.id.settings_maxzoom_button);
		this.percentButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				showPercentDialog();
			}
		});
		
		purchaseButton = (Button)view.findViewById(R.id.settings_purchase_button1);
		// The purchase description is hidden unless this is the free build and the given store
		// package is installed.
		if (!(AppFiles.isFreeVersion() && AndroidUtils.isPackageInstalled(this, "com.android.vending")))
		{
			View purchaseText = view.findViewById(R.id.settings_purchase_text2);
			if (purchaseText != null)
				purchaseText.setVisibility(View.GONE);
		}
		
		setupBilling(this, false);
		
		// The settings are read before the orientation is applied from them.
		settings = AppSettings.getInstance();
		settings.read();
		settings.applyOrientation(this);
		
		tracker = new AnalyticsTracker(this);
		trackPage();
	}
	
	/**
	 * Releases the ad view and tracker before the base teardown.
	 */
	@Override
	public void onDestroy()
	{
		adView.destroy();
		tracker.close();
		super.onDestroy();
	}
	
	/**
	 * Each new intent records another page view.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		trackPage();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		UpdateChecker.getInstance().dismissAlerts(this);
		adView.pause();
		tracker.dispatch();
	}
	
	/**
	 * updateViews runs on each resume, so changes made in dialogs or elsewhere show up again here.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		updateViews();
		
		UpdateChecker.getInstance().checkForUpdate(this);
		adView.resume();
		tracker.dispatch();
	}
}
