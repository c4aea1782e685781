/*
 * Photo panel for changing an image's pixel size through an info bar, a width slider, a
 * manual-size button and preset-width buttons. It registers with the photo view for event types 1,
 * 4, 5 and 15. onResult uses these events to refresh the source size, the info text and the
 * current target size. updateSizes derives the slider range and preset buttons from the source
 * size and the photo view's maximum. showResizeDialog opens an editor whose watchers share one
 * state array, and confirming it applies the size and saves it to history.
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabase;
import app.database.HistoryEntry;
import app.device.DeviceInfo;
import app.view.ViewEvent;
import lib.resmap.StringResources;
import lib.template.TextTemplate;
import lib.ui.widget.AlertBuilder;

/**
 * 调整尺寸面板
 *
 */
public class ResizePanel extends BasePhotoPanel {

	/**
	 * 信息条对象
	 */
	private InfoView infoView;

	/**
	 * 滑动条对象
	 */
	private SliderBox slider;

	/**
	 * 按钮组对象
	 */
	private ButtonBox buttonBox;

	/**
	 * 按钮数量
	 */
	private final int buttonCount;

	/**
	 * 手工设置按钮
	 */
	private Button manualButton;

	/**
	 * 宽度按钮列表
	 */
	private final Button[] sizeButtons;

	/**
	 * 宽度按钮对应的宽度值列表
	 */
	final int[] sizeValues;

	/**
	 * 可选宽度列表
	 */
	private final int[] presetWidths;

	/**
	 * 当前尺寸
	 */
	private int[] currentSize = new int[2];

	/**
	 * 最大尺寸
	 */
	int[] maxSize = new int[2];

	/**
	 * 源图宽度
	 */
	int imageWidth;

	/**
	 * 源图高度
	 */
	int imageHeight;

	/**
	 * 构造方法
	 *
	 * @param v 根视图
	 */
	public ResizePanel(PhotoTabView v) {
		super(v);
		// 根据设备等级决定按钮数量和可选宽度
		buttonCount = DeviceInfo.getInstance().getTier() >= 2 ? 7 : 5;
		// One width per preset button; updateSizes fills it and PresetWidthClickListener reads it.
		sizeButtons = new Button[buttonCount];
		sizeValues = new int[buttonCount];
		// Ascending candidate widths; higher-tier devices get a longer list with 160 and 1280
		// added.
		presetWidths = DeviceInfo.getInstance().getTier() >= 2 ? new int[]{ //
				32, 64, 120, 160, 240, 320, 480, 640, 800, 1024, //
				1280, 2048, 4096} //
				: new int[]{//
						32, 64, 120, 240, 320, 480, 640, 800, 1024, 2048, //
						4096}; //
		// Must come after the arrays above are allocated, since buildUi creates one button per
		// slot in sizeButtons.
		buildUi(getContext());
	}

	/**
	 * 更新尺寸信息
	 */
	private void updateSizes(int width, int height) {
		// 保存图片大小
		imageWidth = width;
		imageHeight = height;
		currentSize[0] = width;
		currentSize[1] = height;
		// Fills maxSize from the photo view; the slider, preset buttons and dialog checks all use
		// it as the upper bound.
		getPhotoView().getMaxSize(maxSize);

		// 手工设置按钮
		manualButton.setEnabled(width > 0 && height > 0);

		// 计算最小值
		int min = 1;
		// Square or tall images keep a minimum of 1. For wide images the minimum is width/height
		// rounded up, so the derived height stays at least 1: 1000x300 gives 3 remainder 100, so
		// 4.
		if (width > height) {
			min = width / height;
			if (width % height > 0) {
				min++;
			}
		}

		// 调整滑块
		min = Math.min(Math.max(min, width / 10), width);
		// Continuing 1000x300: max(4, 1000/10 = 100) = 100, capped at the width itself, so the
		// slider spans 100..maxSize[0] and starts at 1000.
		slider.setRange(min, maxSize[0]);
		slider.setProgress(width);

		// 调整宽度按钮
		int maxIndex = 0;
		// maxIndex becomes one past the largest preset not above maxSize[0], or stays 0 when even
		// 32 is too large, which hides every button.
		for (int i = presetWidths.length - 1; i >= 0; i--) {
			if (presetWidths[i] <= maxSize[0]) {
				maxIndex = i + 1;
				break;
			}
		}
		int count = Math.min(maxIndex, buttonCount);
		// The buttons show the largest fitting presets: with seven buttons and maxSize[0] of 1500
		// on the long list, maxIndex is 11 and begin is 4, giving 240 through 1280.
		int begin = Math.max(maxIndex - buttonCount, 0);
		for (int i = 0; i < buttonCount; i++) {
			if (i < count) {
				sizeValues[i] = presetWidths[begin];
				sizeButtons[i].setText(sizeValues[i] + "");
				sizeButtons[i].setVisibility(View.VISIBLE);
			} else {
				sizeButtons[i].setVisibility(View.INVISIBLE);
			}
			// begin advances on every pass, so button i shows the preset i places after the
			// starting index.
			begin++;
		}
	}

	/**
	 * 创建界面
	 *
	 * @param context 上下文
	 */
	private void buildUi(Context context) {
		// 设置标题栏
		setupTitleBar(getString(R.string.back), new GoHomeRunnable(this),
				getString(R.string.label2_menu), new ResizeMenuRunnable(this), null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 信息条
		infoView = new InfoView(context);
		infoView.setPhotView(getPhotoView());
		getContentPanel().addView(infoView, lp);

		// 滑动条
		int margin = dimenPixels(R.dimen.margin);
		int subPadding = dimenPixels(R.dimen.sub_padding);
		slider = new SliderBox(context, true);
		slider.setPadding(0, 0, 0, margin);
		slider.setText(getString(R.string.resize_manully_hint));
		slider.setButtonOnClickListener(new ResizeDialogClickListener(this));
		// Empty range until updateSizes supplies real sizes.
		slider.setRange(0, 0);
		slider.setProgress(0);
		slider.setOnSliderChangeListener(new WidthSliderListener(this));
		getToolPanel().addView(slider, lp);

		// 按钮
		List<Button> all = new ArrayList<Button>();

		// 手工设置宽度
		Button btn = new Button(context);
		btn.setText(getString(R.string.resize_manully_button));
		btn.setSingleLine(true);
		btn.setEllipsize(TruncateAt.END);
		btn.setPadding(0, subPadding, 0, subPadding);
		btn.setOnClickListener(new ResizeButtonClickListener(this));
		all.add(btn);
		// Kept so updateSizes can disable it while no bitmap size is known.
		manualButton = btn;

		// 指定宽度
		for (int i = 0; i < sizeButtons.length; i++) {
			btn = new Button(context);
			btn.setText("");
			btn.setSingleLine(true);
			btn.setEllipsize(TruncateAt.END);
			btn.setPadding(0, subPadding, 0, subPadding);
			// Each preset button carries only its index; the width it applies is looked up in
			// sizeValues on click.
			btn.setOnClickListener(new PresetWidthClickListener(this, i));
			all.add(btn);
			sizeButtons[i] = btn;
		}

		// 按钮面板
		buttonBox = new ButtonBox(context, all.toArray(new Button[0]), 1, 2);
		getToolPanel().addView(buttonBox,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));

		// 注册监听器
		getPhotoView().addListener(getPageKey(), getMode(), 1, this);
		// These four registrations route event types 1, 4, 5 and 15 for this page and mode into
		// onResult.
		getPhotoView().addListener(getPageKey(), getMode(), 4, this);
		getPhotoView().addListener(getPageKey(), getMode(), 5, this);
		getPhotoView().addListener(getPageKey(), getMode(), 15, this);
	}

	/**
	 * 显示设置尺寸对话框
	 */
	final void showResizeDialog() {
		Context context = getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int width = currentSize[0];
		// The dialog's height is derived from the current width and the source ratio rather than
		// taken from currentSize[1], e.g. width 400 on 800x600 gives 300.
		final int height = imageWidth != 0 ? Math.max(width * imageHeight
				/ imageWidth, 0) : 0;
		final View view = inflater.inflate(R.layout.resize_dialog, null);
		StringResources.setViewStrings(context, view, new int[]{
				R.id.need_ratio}, new int[]{R.string.need_ratio});

		// 宽度编辑框
		final EditText widthText = (EditText) view
				.findViewById(R.id.resize_width);
		widthText.setText(width + "");
		widthText.setSelection(widthText.getText().length());

		// 高度编辑框
		final EditText heightText = (EditText) view
				.findViewById(R.id.resize_height);
		heightText.setText(height + "");
		heightText.setSelection(heightText.getText().length());

		// 是否等比例
		final CheckBox keepRatioBox = (CheckBox) view
				.findViewById(R.id.need_ratio);
		// Checked by default, so the shared state starts with ratio keeping on and typed widths
		// drive the height.
		keepRatioBox.setChecked(true);

		// 警告文本
		final TextView warnText = (TextView) view
				.findViewById(R.id.resize_warn_hint);
		TextTemplate hintTemp = new TextTemplate(
				getString(R.string.resize_manully_hint1));
		// The hint shows the maximum width and height that the watchers and the confirm handler
		// accept.
		hintTemp.setValue("width", maxSize[0] + "");
		hintTemp.setValue("height", maxSize[1] + "");
		warnText.setText(hintTemp.render());
		warnText.setVisibility(View.INVISIBLE);

		// 宽度、高度和是否等比例
		final int[] sizeState = new int[]{currentSize[0], currentSize[1],
				keepRatioBox.isChecked() ? 1 : 0};

		// 宽度变化监听器
		widthText.addTextChangedListener(new WidthTextWatcher(this, widthText,
				sizeState, heightText, warnText));

		// 高度变化监听器
		heightText.addTextChangedListener(new HeightTextWatcher(this,
				heightText, sizeState, widthText, warnText));

		// 是否等比例按钮监听器
		keepRatioBox.setOnClickListener(new KeepRatioClickListener(this,
				sizeState, keepRatioBox, heightText));

		// 预设尺寸列表
		LinearLayout presetPanel = (LinearLayout) view
				.findViewById(R.id.resize_preset_list);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		List<HistoryEntry> recentSize = AppDatabase.getInstance()
				.selectHistory("Resize.ManualSize");
		for (HistoryEntry size : recentSize) {
			String[] parts = size.data.split(",");
			// Entries without a comma-separated width and height are skipped; the split parts
			// array becomes the button's preset.
			if (parts.length >= 2) {
				Button btn = new Button(context);
				btn.setText(parts[0] + " x " + parts[1]);
				btn.setOnClickListener(new PresetClickListener(this, parts,
						widthText, sizeState, heightText));
				presetPanel.addView(btn, lp);
			}
		}

		// 打开对话框
		AlertBuilder dialog = new AlertBuilder(context, 2);
		dialog.setTitleAndMessage(getString(R.string.resize), null);
		dialog.setButtonLabel(0, getString(R.string.sure));
		dialog.setButtonLabel(1, getString(R.string.cancel));
		// Receives the loaded history list along with the boxes and warning text it validates.
		dialog.setButtonListener(new ManualSizeDialogListener(this, widthText,
				heightText, warnText, recentSize));
		dialog.setCustomView(view);
		dialog.show();
		register(dialog);
	}

	@Override
	public String getPageKey() {
		return "Resize";
	}

	@Override
	public void onResult(ViewEvent event) {
		super.onResult(event);
		switch (event.type) {
			case 1 :
			case 4 : {
				// 更新尺寸信息
				int width = 0;
				int height = 0;
				// A missing or recycled bitmap leaves both sizes 0, which disables the manual
				// button in updateSizes.
				if (event.bitmap != null && !event.bitmap.isRecycled()) {
					width = event.bitmap.getWidth();
					height = event.bitmap.getHeight();
				}
				updateSizes(width, height);
				// A fresh bitmap turns the right title button off until an event 15 arrives with a
				// nonzero argInt.
				setRightEnabled(false);
			}
				break;
			case 5 : {
				// 更新信息栏
				infoView.setSize(event.width, event.height);
				infoView.setZoom(event.argFloat);
				infoView.updateInfoText();
			}
				break;
			case 15 : {
				// 设置宽度和高度
				int[] size = (int[]) event.argObject;
				// Event 15 carries the target width and height in argObject; storing them lets
				// showResizeDialog start from this size, and the slider follows the width.
				currentSize[0] = size[0];
				currentSize[1] = size[1];
				slider.setProgress(size[0]);
				setRightEnabled(event.argInt != 0);
			}
				break;
		}
	}

	@Override
	public int getMode() {
		return 128;
	}

	@Override
	public void refreshTitle(boolean wideScreen) {
		super.refreshTitle(wideScreen);
		setTitle(getString(R.string.resize),
				getPhotoView().getImageInfo().getName());
		infoView.setCompact(wideScreen);
		slider.setHorizontal(wideScreen);
		buttonBox.setCompact(wideScreen);
	}

	@Override
	public void onResume() {
		infoView.updatePercentButton();
	}

	@Override
	public boolean handleBack() {
		// Back always returns to Home and reports the event as handled.
		navigate("Home");
		return true;
	}
}
