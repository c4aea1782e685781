/*
 * Runs the photo editor screen. onCreate builds a PhotoTabView with its editing tabs, derives a
 * bitmap memory budget from the device memory class, and then calls parseIntent to take the image
 * URI from the launching intent. An ordinary URI is loaded by LoadImageTask while a
 * DialogController is shown. A URI with the create prefix instead opens a dialog asking for width,
 * height and background color, with starting values taken from stored history. Load failures in
 * loadImage and loadRequest are posted to errorHandler as codes 0 to 3 rather than thrown, and
 * onNewIntent reruns parseIntent for each new intent.
 */
package app.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AnalyticsTracker;
import app.device.DeviceInfo;
import app.database.AppDatabase;
import app.database.HistoryEntry;
import app.view.FileDecodeException;
import app.view.OutOfMemoryException;
import app.view.ImageNotFoundException;
import app.view.PhotoViewException;
import app.view.SampleSizeInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lib.log.Logger;
import lib.resmap.StringResources;
import lib.template.TextTemplate;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DialogController;
import lib.ui.widget.LColorView;

public class PhotoViewActivity extends LBaseActivity
{
	/**
	 * Set by parseIntent to true whenever the intent carries an action; finish reads it to also
	 * move the task to the back.
	 */
	private boolean fromExternalIntent = false;
	
	PhotoTabView tabView;

	/**
	 * Budget in bytes, written by setMaxMemorySize. It stays 0 if the memory class is not
	 * positive, which makes maxSide in openCreateEditor 0 and picks the smaller 800x480 default.
	 */
	private long maxMemory;
	
	/**
	 * Options passed to the photo view on every load. parseIntent clears the map and refills it
	 * from the "ApplicationPrivateFile" intent extra.
	 */
	private HashMap extraParams = new HashMap();
	private AnalyticsTracker tracker;
	
	/**
	 * Builds and shows the dialog for a new blank image. OK and Cancel go to
	 * CreateViewConfirmListener, which receives the edit fields, the size and color arrays and
	 * both history lists.
	 */
	private void openCreateEditor(Uri uri)
	{
		float density = getResources().getDisplayMetrics().density;
		int width = 0, height = 0;
		// Square side derived from the memory budget, rounded down to a multiple of 10.
		int maxSide = 10 * (int)(0.9f * Math.sqrt(this.maxMemory / 8) / 10);
		
		// Example: a budget of 104857600 bytes gives sqrt(13107200) ≈ 3620.4, times 0.9 ≈ 3258.4,
		// floored to tens as 3250. Because 3250² is not below 1280², the 1280x800 default is kept.
		width = 1280;
		height = 800;
		if (maxSide * maxSide < 1280 * 1280)
		{
			width = 800;
			height = 480;
		}
		
		// Row indices. Slot 0 holds the value the dialog starts with, and slot 1 onward holds
		// values read from history.
		final int DEFAULT = 0;
		final int RECENT = 1;
		
		/* SIZE */
		int[][] sizeInfos = new int[2][2];
		sizeInfos[DEFAULT][0] = width;
		sizeInfos[DEFAULT][1] = height;
		// History entries are "width,height" strings. Since sizeInfos has two rows, the loop
		// stores at most one entry, the first one that parses. Entries with fewer than two parts
		// or with non-numeric parts are skipped through the empty catch.
		List<HistoryEntry> sizeHistory = AppDatabase.getInstance().selectHistory("View.Create.Size");
		int sizeCount = RECENT;
		Iterator<HistoryEntry> it0 = sizeHistory.iterator();
		while(it0.hasNext())
		{
			HistoryEntry entry = it0.next();
			try
			{
				String[] s = entry.data.split(",");
				if (s.length < 2)
					continue;
				if (sizeCount >= sizeInfos.length)
					break;
				sizeInfos[sizeCount][0] = Integer.parseInt(s[0]);
				sizeInfos[sizeCount][1] = Integer.parseInt(s[1]);
				sizeCount++;
			}
			catch (Exception e)
			{ }
		}
		
		// A stored size replaces the memory-based default; for example, an entry "1024,768" opens
		// the dialog with 1024 and 768.
		if (sizeCount > 1)
		{
			sizeInfos[DEFAULT][0] = sizeInfos[RECENT][0];
			sizeInfos[DEFAULT][1] = sizeInfos[RECENT][1];
		}	
		
		/* COLOR */
		final int[] bgcs = new int[5 + 1];
		// Slot 0 is the current color, white by default. Slots 1 to 5 hold up to five recent
		// colors parsed as integers, and entries that fail to parse are skipped.
		bgcs[0] = Color.WHITE;
		List<HistoryEntry> bgcHistory = AppDatabase.getInstance().selectHistory("View.Create.Color");
		int bgcCount = RECENT;
		Iterator<HistoryEntry> it = bgcHistory.iterator();
		while(it.hasNext())
		{
			HistoryEntry entry = it.next();
			try
			{
				int v = Integer.parseInt(entry.data);
				if (bgcCount >= bgcs.length)
					break;
				bgcs[bgcCount] = v;
				bgcCount++;
			}
			catch(Exception e)
			{ }
		}
		// The most recent stored color becomes the starting selection.
		if (bgcCount > 1)
			bgcs[DEFAULT] = bgcs[RECENT];
		
		/* DIALOG */
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.photo_create_dialog, null);
		
		final EditText editW = (EditText)view.findViewById(R.id.photo_create_width);
		editW.setText("" + sizeInfos[DEFAULT][0]);
		editW.setSelection(editW.getText().length());
		final EditText editH = (EditText)view.findViewById(R.id.photo_create_height);
		editH.setText("" + sizeInfos[DEFAULT][1]);
		editH.setSelection(editH.getText().length());
		
		// 48 dp converted to pixels and rounded; at density 2.0 this is 96 px.
		int buttonDimension = (int)(density * 48 + 0.5f);
		final TextView btnColor = (TextView)view.findViewById(R.id.photo_create_color);
		btnColor.setMinimumHeight(buttonDimension);
		btnColor.setBackgroundColor(bgcs[DEFAULT]);
		btnColor.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				// Hands the picker the same bgcs array and this button, so its result can reach
				// slot 0, which the confirm listener reads.
				showColorPicker(bgcs, btnColor);
			}
		});
		
		LinearLayout layColor = (LinearLayout)view.findViewById(R.id.photo_create_color_layout);
		// The swatch row appears only with at least two stored colors, meaning slots 1 and 2 are
		// filled.
		layColor.setVisibility(bgcCount > 2 ? View.VISIBLE : View.GONE);
		
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewParams.weight = 1.0f;
		viewParams.leftMargin = 1;
		viewParams.rightMargin = 1;
		
		// Adds five swatches, one per history slot. Unfilled slots use INVISIBLE rather than GONE,
		// so with weight 1 the filled swatches keep a fifth of the width each.
		for(int idx = 1; idx < bgcs.length; idx++)
		{
			TextView btn = new TextView(this);
			if (idx < bgcCount)
			{
				final int color = bgcs[idx];
				btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v)
					{
						// Writes the choice into the shared array that CreateViewConfirmListener
						// reads on OK.
						bgcs[DEFAULT] = color;
						btnColor.setBackgroundColor(color);
					}
				});
				btn.setBackgroundColor(color);
			}
			else
			{
				btn.setVisibility(View.INVISIBLE);
			}
			btn.setMinimumHeight(buttonDimension);
			layColor.addView(btn, viewParams);
		}
		
		// The memory note uses maxSide for both width and height. It is created hidden and passed
		// to CreateViewConfirmListener.
		final TextView textMemory = (TextView)view.findViewById(R.id.photo_create_memory);
		TextTemplate template = new TextTemplate(getString(R.string.view_create_dialog_msg1));
		template.setValue("width", "" + maxSide);
		template.setValue("height", "" + maxSide);
		textMemory.setText(template.render());
		textMemory.setVisibility(View.INVISIBLE);
		
		final AlertBuilder alert = new AlertBuilder(this, 2);
		alert.setTitleAndMessage(getString(R.string.view_create_title), null);
		alert.setButtonLabel(0, getString(R.string.ok));
		alert.setButtonLabel(1, getString(R.string.cancel));
		alert.setButtonListener(new CreateViewConfirmListener(this, editW, editH, maxSide, maxSide, textMemory, uri, bgcs, sizeInfos, sizeHistory, bgcHistory));
		alert.setCustomView(view);
		alert.show();
		
		register(alert);
	}
	
	/**
	 * Loads the URI with the given sampling and then switches to the Home tab later. Each failure
	 * type posts its code (0 not found, 1 decode, 2 out of memory, 3 other) with an empty string
	 * as payload.
	 */
	final void loadImage(Uri uri, int sampleMode, int sampleSize1, int sampleSize2)
	{
		try
		{
			tabView.getPhotoView().setImage(uri, sampleMode, sampleSize1, sampleSize2, extraParams);
			tabView.showTabLater("Home");
		}
		catch (ImageNotFoundException e)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(0, ""));
		}
		catch (FileDecodeException e)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(1, ""));
		}
		catch (OutOfMemoryException e)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(2, ""));
		}
		catch (PhotoViewException e)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(3, ""));
		}
	}
	
	/**
	 * Uses the same code mapping as loadImage, but the payload is the request URI. After a
	 * successful extended-mode load it also posts message 100 before switching tabs.
	 */
	void loadRequest(SampleSizeInfo request)
	{
		try
		{
			tabView.getPhotoView().loadBitmap(request, extraParams);
			if (request.isExtendedMode())
			{
				errorHandler.sendEmptyMessage(100);
			}
			tabView.showTabLater("Home");
		}
		catch (ImageNotFoundException e)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(0, request.getUri()));
		}
		catch (FileDecodeException e)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(1, request.getUri()));
		}
		catch (OutOfMemoryException e)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(2, request.getUri()));
		}
		catch (PhotoViewException e)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(3, request.getUri()));
		}
	}
	
	/**
	 * Opens a color picker that starts at bgcs[0]. CreateViewColorPickListener gets the array, the
	 * picker view and the text view to update.
	 */
	final void showColorPicker(final int[] bgcs, final TextView textColor)
	{
		final AlertBuilder alert = new AlertBuilder(this, 2);
		register(alert);
		
		final LColorView colorView = new LColorView(this);
		colorView.setColor(bgcs[0]);
		int padding = getResources().getDimensionPixelSize(R.dimen.dialog_content_padding);
		colorView.setPadding(padding, padding, padding, padding);
		
		alert.setTitleAndMessage(null, null);
		alert.setButtonLabel(0, StringResources.getString(this, R.string.ok));
		alert.setButtonLabel(1, StringResources.getString(this, R.string.cancel));
		alert.setButtonListener(new CreateViewColorPickListener(this, bgcs, colorView, textColor));
		alert.setCustomView(colorView);
		alert.show();
	}
	
	/**
	 * Chooses the large memory class on API 11 and later, otherwise the normal one (in MB), and
	 * maps it piecewise to a budget. Examples: 16 gives 6, 24 gives 13, 48 gives 48-(12+4)=32, 128
	 * gives 128-(16+13)=99, and 256 gives 226. Integer division floors each step term.
	 */
	private void setMaxMemorySize()
	{
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		
		long memoryClass = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			memoryClass = activityManager.getLargeMemoryClass();
			Logger.info(getClass(), "setMaxMemorySize: largeMemoryClass=" + memoryClass);
		}
		else
		{
			memoryClass = activityManager.getMemoryClass();
			Logger.info(getClass(), "setMaxMemorySize: memoryClass=" + memoryClass);
		}
		
		// A non-positive class leaves maxMemory at 0 and does not pass any budget to tabView.
		if (memoryClass <= 0)
			return;
		
		long maxSize = 0;
		if (memoryClass <= 16)
			maxSize = 6;
		else if (memoryClass <= 24)
			maxSize = memoryClass - 11;
		else if (memoryClass <= 48)
			maxSize = memoryClass - (12 + (memoryClass - 24) / 6);
		else if (memoryClass <= 128)
			maxSize = memoryClass - (16 + (memoryClass - 48) / 6);
		else
			maxSize = memoryClass - 30;
		
		// Converts MB to bytes, for example 32 becomes 33554432, and shares the result with
		// tabView.
		maxSize *= 1024 * 1024;
		this.maxMemory = maxSize;
		this.tabView.setMaxMemorySize(maxSize);
	}
	
	/**
	 * Receives the load error codes 0 to 3 and the extended-mode notice 100.
	 */
	Handler errorHandler = new ViewMessageHandler(this);
	
	Handler messageHandler = new ResizeHandler(this);
	
	/**
	 * Sends one analytics event. The title combines the device id with both memory classes, and
	 * largeMemoryClass stays 0 below API 11. The category combines SDK level and release. tracker
	 * must already exist.
	 */
	private void reportDeviceMemory()
	{
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		
		long memoryClass = 0;
		long largeMemoryClass = 0;
		
		memoryClass = activityManager.getMemoryClass();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			largeMemoryClass = activityManager.getLargeMemoryClass();
		}
		
		String title = "" + DeviceInfo.getInstance().getDeviceId() + "-" + memoryClass + "-" + largeMemoryClass;
		String category = "" + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE;
		tracker.trackEvent("device-heap-memory", category, title, 0);
	}
	
	/**
	 * Needs tracker and tabView, so onCreate calls it last. With no action the launch counts as
	 * internal and the URI comes from the intent data. ACTION_SEND takes the URI from
	 * EXTRA_STREAM, and any other action also uses the data.
	 */
	private void parseIntent()
	{
		tracker.trackPage("/View");
		tabView.showTab("Home");
		
		Intent intent = getIntent();
		String action = intent.getAction();
		Logger.info(getClass(), "parseIntent: action=" + action);
		
		Uri uri = null;
		if (action == null)
		{
			fromExternalIntent = false;
			
			uri = getIntent().getData();
		}
		else
		{
			fromExternalIntent = true;
			
			if (Intent.ACTION_SEND.equals(action))
			{
				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey(Intent.EXTRA_STREAM))
				{
					uri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
				}
			}
			else
			{
				uri = getIntent().getData();
			}
		}
		
		// A missing URI, such as a SEND without a stream, is reported as code 0 and nothing is
		// loaded.
		if (uri == null)
		{
			errorHandler.sendMessage(errorHandler.obtainMessage(0, uri));
			return;
		}
		
		// Clearing first stops a private file path from an earlier intent carrying over when
		// onNewIntent reparses.
		extraParams.clear();
		String path = intent.getStringExtra("ApplicationPrivateFile");
		if (path != null)
			extraParams.put("ApplicationPrivateFile", path);
		
		// URIs with this prefix open the new-image dialog instead of loading a file.
		if (uri.toString().startsWith("create://photo.editor.example"))
		{
			openCreateEditor(uri);
			return;
		}
		
		DialogController dialog = new DialogController(this);
		// Loading runs inside LoadImageTask while the dialog is shown.
		dialog.showWhile(new LoadImageTask(this, uri));
		
		register(dialog);
	}
	
	@Override
	public void onRotationChanged()
	{
		super.onRotationChanged();
		tabView.refresh();
	}
	
	/**
	 * For external launches, moveTaskToBack(true) also moves the whole task behind others after
	 * finishing.
	 */
	@Override
	public void finish()
	{
		super.finish();
		
		if (fromExternalIntent)
			moveTaskToBack(true);
	}
	
	/**
	 * Results go only to the tabs; the base implementation is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		tabView.dispatchActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		// While the current tab handles back, back does nothing here.
		if (!tabView.handleBack())
			super.onBackPressed();
	}
	
	/**
	 * Order matters here. tabView must exist before setMaxMemorySize calls into it, and tracker
	 * must exist before reportDeviceMemory and parseIntent use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		new CrashReportHandler(this);
		
		// Below Gingerbread the window format is set explicitly to 32-bit RGBA.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			Window window = getWindow();
			window.setFormat(PixelFormat.RGBA_8888);
		}
		
		tabView = new PhotoTabView(this);
		tabView.setBackgroundColor(getResources().getColor(R.color.window1_background));
		
		// The tabs are added in this order. The two EffectPage instances differ only by their
		// boolean argument.
		tabView.addTab(new HomeTab(tabView));
		tabView.addTab(new ColorPanel(tabView));
		tabView.addTab(new CurvePanel(tabView));
		tabView.addTab(new FilterCorrectionTab(tabView));
		tabView.addTab(new ObjectTab(tabView));
		tabView.addTab(new EffectPage(tabView, true));
		tabView.addTab(new EffectPage(tabView, false));
		tabView.addTab(new CropTab(tabView));
		tabView.addTab(new DrawingToolPage(tabView));
		tabView.addTab(new RotationPanel(tabView));
		tabView.addTab(new ResizePanel(tabView));
		
		setContentView(tabView);
		
		// Settings are read before the orientation is applied from them.
		AppSettings.getInstance().read();
		AppSettings.getInstance().applyOrientation(this);
		
		setMaxMemorySize();
		
		tracker = new AnalyticsTracker(this);
		tabView.setGoogleAnalytics(tracker, "/View");
		
		reportDeviceMemory();
		
		parseIntent();
	}
	
	@Override
	public void onDestroy()
	{
		tracker.close();
		tabView.destroyTabs();
		super.onDestroy();
	}
	
	/**
	 * setIntent must come before parseIntent, because parseIntent reads getIntent().
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		
		tabView.dispatchNewIntent();
		parseIntent();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		tabView.pauseTabs();
		UpdateChecker.getInstance().dismissAlerts(this);
		tracker.dispatch();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		setStatusBarVisible(AppSettings.getInstance().isWindowShowStatusBar());
		// Max zoom is stored as a percent and is reapplied on every resume; for example, 400
		// becomes scale 4.0.
		tabView.getPhotoView().setMaxScale(AppSettings.getInstance().getHomeMaxZoom() / 100.0f);
		tabView.resumeTabs();
		UpdateChecker.getInstance().checkForUpdate(this);
		tracker.dispatch();
	}
}
