/*
 * Builds a three-tab editor view for a styled text overlay, fills every control from a
 * GradientTextView settings object, and mirrors each edit on a StyledTextView preview. The
 * constructor wires each control to a listener object that is handed this editor, plus an index,
 * dialog or view where needed. The pick*, showTextList, addText and editText methods open dialogs
 * through AlertBuilder or ActionSheet, and each dialog is passed to host.register after it is
 * shown. collect flattens the current style into string values under keys such as "TopColor", and
 * load reads the same keys back from a ParamMap, falling back to the current setting when a key is
 * missing. Style presets are read from the database under the "Object.Text" category.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import app.database.AppDatabase;
import app.database.HistoryEntry;
import app.database.ParamMap;
import app.device.DeviceInfo;
import app.util.AndroidUtils;
import lib.overlay.FontInfo;
import lib.overlay.GradientTextView;
import lib.resmap.StringResources;
import lib.template.TextTemplate;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonStyles;
import lib.ui.widget.LColorView;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTabBar;
import lib.ui.widget.LVerticalScrollView;

public class TextStyleEditor
{
	/**
	 * Layout inflated without a parent; callers attach it through getView.
	 */
	private final View root;
	private final BasePhotoPanel host;
	/**
	 * The overlay being edited: load and the setters write into it, and collect reads the style
	 * back from it.
	 */
	final GradientTextView settings;
	private final LTabBar tabBar;
	final EditText textInput;
	/**
	 * findFont falls back to fontGroups[0][0] and pickFontFamily reads fontGroups[1].length, so at
	 * least two groups are expected and the first must not be empty.
	 */
	private final FontInfo[][] fontGroups;
	/**
	 * pickRecentText casts every element to HistoryEntry and reads its data field.
	 */
	final List textHistory;
	/**
	 * Maps a font path to its FontInfo across all groups; when two fonts share a path, the one put
	 * last wins.
	 */
	private final HashMap fontMap = new HashMap();
	private final Button fontButton;
	private final EditText sizeInput;
	private final EditText angleInput;
	private final Button positionButton;
	final CheckBox keepAspectBox;
	final CheckBox[] enableBoxes;
	/**
	 * Upper bound on stored presets, checked by addText before it asks for a name.
	 */
	private final int maxCount = 20;
	
	/**
	 * Index i here lines up with colors[i], colorLabelIds[i] and colorViews[i]: 0 top, 1 bottom, 2
	 * outline top, 3 outline bottom, the same order as the color keys in collect and load.
	 */
	private final int[] colorViewIds = new int[]
	{
		R.id.lTopColor, R.id.lBottomColor, R.id.lOutlineTopColor, R.id.lOutlineBottomColor
	};
	
	private final int[] colorLabelIds = new int[]
	{
		R.string.object_text_top_color,
		R.string.object_text_bottom_color,
		R.string.object_text_outline_top_color,
		R.string.object_text_outline_bottom_color
	};
	
	/**
	 * Taken from settings in the constructor; load overwrites its entries in place and then passes
	 * the whole array to the preview.
	 */
	final int[] colors;
	final StyledTextView preview;
	final TextView[] colorViews = new TextView[colorViewIds.length];

	/**
	 * Button i gets a CopyColorClickListener built with index i.
	 */
	private final int[] optionIds = new int[]
	{
		R.id.lCopyTopColor,
		R.id.lCopyOutlineTopColor
	};
	
	private final Button[] optionButtons = new Button[optionIds.length];
	private final LSlider outlineSlider;
	private final LSlider alphaSlider;
	private final LSlider lineHeightSlider;
	
	/**
	 * Align codes compared against settings.getTextAlign(); button i shows as selected only when
	 * its code equals the current align.
	 */
	final int[] alignValues =
	{
		0, 1, 2
	};
	
	private final int[] alignIds = new int[]
	{
		R.id.lJustifyLeft, R.id.lJustifyCenter, R.id.lJustifyRight
	};
	
	final Button[] alignButtons = new Button[alignValues.length];
	
	// Pairs of horizontal (0, 1, 2) and vertical (3, 4, 5) position codes
	private final int[][] positions = new int[][] 
	{ 
		new int[] { 0, 3 }, 
		new int[] { 1, 3 }, 
		new int[] { 2, 3 }, 
		new int[] { 0, 4 }, 
		new int[] { 1, 4 }, 
		new int[] { 2, 4 }, 
		new int[] { 0, 5 }, 
		new int[] { 1, 5 }, 
		new int[] { 2, 5 }
	};
	
	/**
	 * Display text for each entry of positions, at the same index, built once in the constructor.
	 */
	private final String[] labels = new String[positions.length];
	
	/**
	 * Index into positions and labels of the current start position; pickPosition shows it as the
	 * checked item.
	 */
	private int selectedIndex;

	/**
	 * Order matters: fontMap is filled before setFont runs, and labels are built before
	 * selectedIndex is used to set the position button text.
	 */
	public TextStyleEditor(BasePhotoPanel host,
			GradientTextView settings, FontInfo[][] fontGroups, List textHistory)
	{
		this.host = host;
		this.settings = settings;
		this.fontGroups = fontGroups;
		this.textHistory = textHistory;
		
		// Indexing by path lets findFont resolve the "Font" path that collect stores and load
		// reads back.
		for (FontInfo[] group : this.fontGroups)
		{
			for (FontInfo fi : group)
			{
				fontMap.put(fi.getPath(), fi);
			}
		}
		
		LayoutInflater inflater = (LayoutInflater) host.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.l_style_editor, null);		
		StringResources.setViewStrings(host.getContext(), root, new int[]
		{
			R.id.lTopColor, R.id.lBottomColor,
				R.id.lOutlineTopColor, R.id.lOutlineBottomColor,
				R.id.lLineHeightLabel, R.id.lFontSizeLabel, R.id.lFontLabel,
				R.id.lTextOutlineLabel, R.id.lJustifyLeft, R.id.lJustifyCenter,
				R.id.lJustifyRight, R.id.lLabelTextAlpha, R.id.lAngleLabel,
				R.id.lPositionLabel, R.id.lKeepAspectRatio, R.id.lKeepAspectRatioCheckbox,
				R.id.lEnableResize, R.id.lEnableRotation,R.id.lEditButtonLabel,
				R.id.lAddButtonLabel, R.id.lHelpButtonLabel
		}, new int[]
		{
				R.string.object_text_top_color, R.string.object_text_bottom_color,
				R.string.object_text_outline_top_color, R.string.object_text_outline_bottom_color,
				R.string.object_text_outline_width, R.string.object_opacity,
				R.string.object_text_line_height, R.string.object_text_align,
				R.string.common_left, R.string.common_center,
				R.string.common_right, R.string.object_text_font,
				R.string.object_angle, R.string.object_text_text_size,
				R.string.object_init_position, R.string.object_keep_aspect_ratio,
				R.string.object_enable_resize_by_touch, R.string.object_enable_rotation_by_touch,
				R.string.preset_select, R.string.preset_add, R.string.preset_update
		});
		
		tabBar = (LTabBar) root.findViewById(R.id.lTabBar);
		View[] panels = new View[] 
			{ 
				root.findViewById(R.id.lPage1),
				root.findViewById(R.id.lPage2),
				root.findViewById(R.id.lPage3)
			};
			
			tabBar.setItems(new String[] { 
					host.getString(R.string.object_text_tab_text), 
					host.getString(R.string.object_text_tab_property), 
					host.getString(R.string.object_text_tab_etc) 
			}, 0);
			
			// The listener receives the three page views so it can switch which page is shown.
			tabBar.setOnSelectListener(new TabVisibilityListener(this, panels));
			
			// Only page 0 starts visible, matching the 0 passed as the selected item to setItems;
			// INVISIBLE keeps the hidden pages' layout space.
			for (int i = 0; i < panels.length; i++) panels[i].setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
			
			LinearLayout previewContainer = (LinearLayout) root.findViewById(R.id.lPreviewContainer);
			preview = new StyledTextView(host.getContext());
			previewContainer.addView(preview, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			
			textInput = (EditText) root.findViewById(R.id.lContent);
			textInput.setText(settings.getText());
			// Places the caret after the existing text.
			textInput.setSelection(textInput.getText().length());
			textInput.addTextChangedListener(new InputTextWatcher(this));
			preview.setPreviewText(settings.getText());
			
			Button helpButton = (Button) root.findViewById(R.id.lHelpButton);
			// Disabled when the text history is empty, since pickRecentText would have nothing to list.
			helpButton.setEnabled(textHistory.size() > 0);
			helpButton.setOnClickListener(new TextRecentPickClickListener(this));
			
			((Button) root.findViewById(R.id.lAddButton)).setOnClickListener(new TextSpecialCharsClickListener(this));

			colors = settings.getGradientColors();
			
			// The loop runs colors.length times but indexes colorViews and colorViewIds, which
			// hold four entries, so getGradientColors must return at most four colors.
			for (int i = 0; i < colors.length; i++)
			{
				colorViews[i] = (TextView) root.findViewById(colorViewIds[i]);
				applyColor(colorViews[i], colors[i]);
				colorViews[i].setOnClickListener(new GradientColorClickListener(this, i));
			}
			
			for (int i = 0; i < optionIds.length; i++)
			{
				optionButtons[i] = (Button) root.findViewById(optionIds[i]);
				optionButtons[i].setOnClickListener(new CopyColorClickListener(this, i));
			}
			
			preview.setColors(settings.getGradientColors());
			
			outlineSlider = (LSlider) root.findViewById(R.id.lOutlineSlider);
			// Slider ranges are 0 to 100 for outline width, 0 to 255 for text alpha and 100 to 200
			// for the line height percent.
			outlineSlider.setRange(0, 100);
			outlineSlider.setProgress(settings.getStrokeScale());
			outlineSlider.setOnSliderChangeListener(new OutlineWidthSliderListener(this));
			preview.setOutlineSize(settings.getStrokeScale());
			
			alphaSlider = (LSlider) root.findViewById(R.id.lTextAlphaSlider);
			alphaSlider.setRange(0, 255);
			alphaSlider.setProgress(settings.getTextAlpha());
			alphaSlider.setOnSliderChangeListener(new TextAlphaSliderListener(this));
			preview.setTextAlpha(settings.getTextAlpha());
			
			lineHeightSlider = (LSlider) root.findViewById(R.id.lLineHeightSlider);
			lineHeightSlider.setRange(100, 200);
			lineHeightSlider.setProgress(settings.getLineSpacingPercent());
			lineHeightSlider.setOnSliderChangeListener(new LineHeightSliderListener(this));
			preview.setLineHeight(settings.getLineSpacingPercent());

			for (int i = 0; i < alignIds.length; i++)
			{
				alignButtons[i] = (Button) root.findViewById(alignIds[i]);
				alignButtons[i].setOnClickListener(new TextAlignClickListener(this, i));
			}
			
			// Marks as selected only the button whose align code matches the current setting.
			for (int i = 0; i < alignButtons.length; i++)
			{
				alignButtons[i].setSelected(settings.getTextAlign() == alignValues[i]);
			}

			preview.setAlign(settings.getTextAlign());
			
			fontButton = (Button) root.findViewById(R.id.lFontSelector);
			fontButton.setOnClickListener(new FontFamilyPickClickListener(this));
			// setFont also writes the font back into settings, besides updating the preview and
			// the button.
			setFont(settings.getFont());
			
			angleInput = (EditText) root.findViewById(R.id.lAngle);
			// Angle and size are shown as plain text and parsed back only by readInputs.
			angleInput.setText(settings.getRotation() + "");
			angleInput.setSelection(angleInput.getText().length());
			
			sizeInput = (EditText) root.findViewById(R.id.lFontSize);
			sizeInput.setText(settings.getTextSize() + "");
			sizeInput.setSelection(sizeInput.getText().length());
			
			// Builds each label from the pair's codes, with codes 1 and 4 reaching the else
			// branches: for example, positions[5] = {2, 4} gives the right string, " - ", then the
			// middle string.
			for (int i = 0; i < positions.length; i++)
			{
				String pos = "";
				
				if (positions[i][0] == 0) pos += host.getString(R.string.common_left);
				else if (positions[i][0] == 2) pos += host.getString(R.string.common_right);
				else pos += host.getString(R.string.common_center);
				
				pos += " - ";
				
				if (positions[i][1] == 3) pos += host.getString(R.string.common_top);
				else if (positions[i][1] == 5) pos += host.getString(R.string.common_bottom);
				else pos += host.getString(R.string.common_middle);
				
				labels[i] = pos;
			}
			
			positionButton = (Button) root.findViewById(R.id.lPositionSelector);
			positionButton.setOnClickListener(new TextPositionPickClickListener(this));
			// A gravity pair that matches no entry falls back to index 4, the {1, 4} center-middle
			// pair.
			selectedIndex = findPosition(settings.getHorizontalGravity(), settings.getVerticalGravity());
			positionButton.setText(labels[selectedIndex]);
			
			keepAspectBox = (CheckBox) root.findViewById(R.id.lKeepAspectRatioCheckbox);
			keepAspectBox.setOnClickListener(new TextKeepAspectClickListener(this));
			keepAspectBox.setChecked(settings.isAutoSize());
			
			// Index 0 is touch resize and index 1 is touch rotation, matching the "Enable.Resize"
			// and "Enable.Rotation" keys.
			enableBoxes = new CheckBox[2];
			enableBoxes[0] = (CheckBox) root.findViewById(R.id.lEnableResize);
			enableBoxes[1] = (CheckBox) root.findViewById(R.id.lEnableRotation);
			
			for (int i = 0; i < enableBoxes.length; i++)
			{
				enableBoxes[i].setOnClickListener(new ToggleItemClickListener(this, i));
			}
			
			enableBoxes[0].setChecked(settings.isCornersEnabled());
			enableBoxes[1].setChecked(settings.isRotationEnabled());
			
			((Button) root.findViewById(R.id.lEditButtonLabel)).setOnClickListener(new TextPresetListClickListener(this));
			((Button) root.findViewById(R.id.lAddButtonLabel)).setOnClickListener(new AddStylePresetClickListener(this));
			((Button) root.findViewById(R.id.lHelpButtonLabel)).setOnClickListener(new OverwriteStylePresetClickListener(this));
	}
	
	/**
	 * Opens a two-button dialog titled by colorLabelIds[i] with an LColorView preset to colors[i];
	 * ColorConfirmListener gets the index and the view so it can read the chosen color.
	 */
	final void pickColor(int i)
	{
		Context context = host.getContext();
		AlertBuilder builder = new AlertBuilder(context, 2);
		LColorView colorView = new LColorView(context);
		colorView.setColor(colors[i]);
		int padding = host.dimenPixels(R.dimen.lcommon_preview_padding);
		colorView.setPadding(padding, padding, padding, padding);
		builder.setTitleAndMessage(host.getString(colorLabelIds[i]), null);
		builder.setButtonLabel(0, host.getString(R.string.common_ok));
		builder.setButtonLabel(1, host.getString(R.string.common_cancel));
		builder.setButtonListener(new ColorConfirmListener(this, i, colorView));
		builder.setCustomView(colorView);
		builder.show();
		// Registration happens after show, the same order every dialog method here follows.
		host.register(builder);
	}
	
	/**
	 * Lists the data string of each entry in textHistory. Every element must therefore be a
	 * HistoryEntry, or the cast fails.
	 */
	final void pickRecentText()
	{
		String[] texts = new String[textHistory.size()];
		
		for (int i = 0; i < textHistory.size(); i++)
		{
			texts[i] = ((HistoryEntry) textHistory.get(i)).data;
		}
		
		// Item 0 of the sheet's buttons is labeled close, and the history strings become the
		// selectable items in list order.
		ActionSheet sheet = new ActionSheet(host.getContext(), 2, 1);
		sheet.setItemText(0, host.getString(R.string.common_close));
		sheet.setItems(texts);
		sheet.setItemListener(new RecentTextSelectListener(this));
		sheet.setButtonListener(new CloseDialogListener(this));
		
		// On a device tier of 1 or higher the width is fixed at 460 dp converted to pixels; at
		// density 2.0 that is 920 px. Lower tiers keep the sheet's default width.
		if (DeviceInfo.getInstance().getTier() >= 1)
		{
			sheet.setWidthPx((int) (460 * host.getContext().getResources().getDisplayMetrics().density));
		}
		
		sheet.show();
		host.register(sheet);
	}
	
	/**
	 * Lays out every character of the special_chars string as a tappable cell in a scrollable
	 * grid; each cell hands its character and the dialog to AppendTextClickListener.
	 */
	final void pickCharacters()
	{
		Context context = host.getContext();
		AlertBuilder alert = new AlertBuilder(context, 1);
		alert.setTitleAndMessage(host.getString(R.string.object_text_special_char), null);
		alert.setButtonLabel(0, host.getString(R.string.common_close));
		alert.setButtonListener(new DialogDismissListener(this));
		char[] chars = host.getString(R.string.special_chars).toCharArray();
		LVerticalScrollView scrollView = new LVerticalScrollView(context);
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rows);
		LinearLayout row = null;
		// With 20 characters, the count % 8 check starts rows at 0, 8 and 16, giving rows of 8, 8
		// and 4 cells.
		int perRow = 8;
		int count = 0;
		// One LayoutParams is shared by every cell, and the 1 px margins on each side leave a gap
		// between cells.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(host.dimenPixels(R.dimen.special_char_cell_width), host.dimenPixels(R.dimen.special_char_cell_height));
		lp.leftMargin = 1;
		lp.topMargin = 1;
		lp.rightMargin = 1;
		lp.bottomMargin = 1;
		
		for (char chr : chars)
		{
			String character = chr+"";
			
			// Start a new row every 8 characters
			if (row == null || count % perRow == 0)
			{
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				rows.addView(row);
			}
			
			TextView button = new TextView(context);
			button.setText(character);
			button.setTextColor(Color.BLACK);
			button.setBackgroundColor(Color.WHITE);
			ButtonStyles.setTextSizePx(button, host.dimenPixels(R.dimen.special_char_text_size));
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(new AppendTextClickListener(this, character, alert));
			row.addView(button, lp);
			count++;
		}
		
		alert.setCustomView(scrollView);
		alert.show();
		host.register(alert);
	}
	
	/**
	 * Lists every font of every group, each name drawn in its own typeface at double the default
	 * text size, with a 1 px line after each group, the last one included.
	 */
	final void pickFontFamily()
	{
		Context context = host.getContext();
		AlertBuilder alert = new AlertBuilder(context, 1);
		alert.setTitleAndMessage(host.getString(R.string.object_text_font), null);
		alert.setButtonLabel(0, host.getString(R.string.common_close));
		alert.setButtonListener(new PickerDismissListener(this));
		LVerticalScrollView scrollView = new LVerticalScrollView(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list);
		// One ColorStateList is shared by every font entry.
		ColorStateList fontColors = ButtonStyles.createColorStateList(0xff000000, 0xffffff00, 0xffffff00, 0xff808080);
		
		for (FontInfo[] group : fontGroups)
		{
			for (FontInfo font : group)
			{
				TextView text = new TextView(context);
				text.setText(font.getName());
				text.setTypeface(font.getTypeface());
				text.setTextColor(fontColors);
				// getTextSize() returns pixels, so the doubled size is set in pixels too.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * text.getTextSize());
				text.setSingleLine(true);
				text.setEllipsize(TextUtils.TruncateAt.END);
				text.setPadding(4, 4, 4, 4);
				// Each entry gets the dialog and its FontInfo so that the tap can close the list
				// and apply that font.
				text.setOnClickListener(new DismissThenApplyClickListener(this, alert, font));
				list.addView(text);
			}

			// Separator line between font groups
			LinearLayout separator = new LinearLayout(context);
			separator.setBackgroundColor(0x80808080);
			// The separator spans the full width at 1 px high.
			list.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		
		// When the second group has no fonts, a hint is appended: the template's "fontdir" value
		// is set to the configured font directory and the result is parsed as HTML.
		if (fontGroups[1].length <= 0)
		{
			TextView hint = new TextView(context);
			TextTemplate template = new TextTemplate(host.getString(R.string.object_text_no_custom_font));
			template.setValue("fontdir", AppSettings.getInstance().getObjectFontDirectory());
			hint.setText(Html.fromHtml(template.render()));
			hint.setTextColor(Color.BLACK);
			hint.setGravity(Gravity.CENTER_HORIZONTAL);
			hint.setPadding(4, 4, 4, 4);
			list.addView(hint);
		}
		
		alert.setCustomView(scrollView);
		alert.show();
		host.register(alert);
	}
	
	/**
	 * Offers the nine labels with the current one checked; the sheet is always 300 dp wide, unlike
	 * the tier-dependent 460 dp dialogs.
	 */
	final void pickPosition()
	{
		Context context = host.getContext();
		ActionSheet sheet = new ActionSheet(context, 2, 1);
		sheet.setTitleAndMessage(host.getString(R.string.object_init_position), null);
		sheet.setItemText(0, host.getString(R.string.common_close));
		sheet.setItems(labels);
		sheet.setCheckedItem(selectedIndex);
		sheet.setItemListener(new TextPositionSelectListener(this));
		sheet.setButtonListener(new ItemCloseListener(this));
		sheet.setWidthPx((int) (300 * context.getResources().getDisplayMetrics().density));
		sheet.show();
		host.register(sheet);
	}
	
	/**
	 * Reads the "Object.Text" presets fresh from the database.
	 * An empty result shows a message and opens no dialog.
	 */
	final void showTextList()
	{
		Context context = host.getContext();
		List presets = AppDatabase.getInstance().selectPresets("Object.Text");
		
		if (presets.size() <= 0)
		{
			host.showError(R.string.error_preset_empty);
			return;
		}
		
		AlertBuilder alert = new AlertBuilder(context, 1);
		alert.setTitleAndMessage(host.getString(R.string.preset_select), null);
		alert.setButtonLabel(0, host.getString(R.string.common_close));
		alert.setButtonListener(new ChooserDismissListener(this));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same adapter is shared by the item listener and both header buttons.
		StyleListAdapter adapter = new StyleListAdapter(this, presets);
		View view = inflater.inflate(R.layout.l_editor_text_list, null);
		StringResources.setViewStrings(context, view, new int[] { R.id.lLitemID0, R.id.lLitemID1 }, new int[] { R.string.common_edit, R.string.common_done });
		ListView listView = (ListView) view.findViewById(R.id.lAddedText);
		listView.setOnItemClickListener(new StylePresetItemListener(this, adapter, alert));
		listView.setAdapter(adapter);
		Button showButton = (Button) view.findViewById(R.id.lLitemID0);
		Button hideButton = (Button) view.findViewById(R.id.lLitemID1);
		// The hide button starts gone; both header listeners receive both buttons so they can swap
		// which one is shown.
		hideButton.setVisibility(View.GONE);
		showButton.setOnClickListener(new ShowPanelClickListener(this, adapter, showButton, hideButton));
		hideButton.setOnClickListener(new HidePanelClickListener(this, adapter, showButton, hideButton));
		ButtonStyles.applyButtonBackground(showButton, 2, 0);
		ButtonStyles.applyButtonBackground(hideButton, 2, 0);
		alert.setCustomView(view);
		
		if (DeviceInfo.getInstance().getTier() >= 1)
		{
			alert.setWidthPx((int) (460 * context.getResources().getDisplayMetrics().density));
		}
		
		alert.show();
		host.register(alert);
	}
	
	/**
	 * Saves the current style as a new preset: it is rejected if an identical preset exists, then
	 * if maxCount presets already exist, and otherwise a name prompt opens.
	 */
	final void addText()
	{
		Context context = host.getContext();
		List presets = AppDatabase.getInstance().selectPresets("Object.Text");
		ParamMap pm = new ParamMap();
		// collect runs readInputs first, so typed angle and size are committed before the style is
		// encoded; the text content itself is not among the keys.
		pm.setValues(collect());
		String encoded = pm.encode();
		
		for (Object p : presets)
		{
			ParamMap item = (ParamMap) p;
			
			// Presets are compared by their encoded strings, so equal values mean a duplicate
			// whatever name the stored preset has. The duplicate check runs before the count
			// check, so a duplicate reports "exists" even when the list is full.
			if (encoded.equals(item.encode()))
			{
				TextTemplate tt = new TextTemplate(host.getString(R.string.error_preset_exist));
				tt.setValue("name", item.name);
				host.showError(tt.render());
				return;
			}
		}
		
		if (presets.size() >= maxCount)
		{
			TextTemplate tt = new TextTemplate(host.getString(R.string.error_preset_exceeded));
			tt.setValue("max", maxCount+"");
			host.showError(tt.render());
			return;
		}
		
		AlertBuilder alert = new AlertBuilder(context, 2);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.w_text_entry, null);
		StringResources.setViewStrings(context, view, new int[] { R.id.lLabel }, new int[] { R.string.preset_name });
		EditText text = (EditText) view.findViewById(R.id.lInput);
		// Asks the keyboard not to use full-screen extract mode and to show a Done action.
		text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		alert.setTitleAndMessage(host.getString(R.string.preset_add), null);
		alert.setButtonLabel(0, host.getString(R.string.common_ok));
		alert.setButtonLabel(1, host.getString(R.string.common_cancel));
		alert.setButtonListener(new TextEntryDialogListener(this, text, context, pm));
		alert.setCustomView(view);
		alert.show();
		host.register(alert);
		// The keyboard is requested after the dialog is shown, so the input field is already on
		// screen.
		AndroidUtils.showKeyboard(text);
	}

	/**
	 * Overwrites an existing preset with the current style: the same duplicate check as addText
	 * runs first, then an empty preset list shows an error; otherwise a list opens whose item tap
	 * passes the dialog and the encoded style to ItemPickAndApplyListener.
	 */
	final void editText()
	{
		Context context = host.getContext();
		List presets = AppDatabase.getInstance().selectPresets("Object.Text");
		ParamMap pm = new ParamMap();
		pm.setValues(collect());
		String encoded = pm.encode();

		for (Object p : presets)
		{
			ParamMap item = (ParamMap) p;

			if (encoded.equals(item.encode()))
			{
				TextTemplate tt = new TextTemplate(host.getString(R.string.error_preset_exist));
				tt.setValue("name", item.name);
				host.showError(tt.render());
				return;
			}
		}
		
		if (presets.size() <= 0)
		{
			host.showError(R.string.error_preset_empty);
			return;
		}
		
		AlertBuilder alert = new AlertBuilder(context, 1);
		alert.setTitleAndMessage(host.getString(R.string.preset_update), null);
		alert.setButtonLabel(0, host.getString(R.string.common_close));
		alert.setButtonListener(new CancelDismissListener(this));
		StyleListAdapter adapter = new StyleListAdapter(this, presets);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.l_editor_text_list,	null);
		ListView listView = (ListView) view.findViewById(R.id.lAddedText);
		listView.setOnItemClickListener(new ItemPickAndApplyListener(this, alert, pm));
		listView.setAdapter(adapter);
		((LinearLayout) view.findViewById(R.id.lListButtons)).setVisibility(View.GONE);
		alert.setCustomView(view);
		
		if (DeviceInfo.getInstance().getTier() >= 1)
		{
			alert.setWidthPx((int) (460 * context.getResources().getDisplayMetrics().density));
		}
		
		alert.show();
		host.register(alert);
	}

	/**
	 * Linear search over the nine pairs; for example, (2, 5) returns 8, and (1, 4) returns 4.
	 */
	public int findPosition(int horizontal, int vertical)
	{
		for (int i = 0; i < positions.length; i++)
		{
			if (positions[i][0] == horizontal && positions[i][1] == vertical)
			{
				return i;
			}
		}
		
		// Fall back to the centered position
		return 4;
	}
	
	public View getView()
	{
		return root;
	}
	
	/**
	 * Switches the tab bar's selection to the given tab index.
	 */
	public void selectTab(int tab)
	{
		tabBar.setSelectedItem(tab);
	}

	/**
	 * Sets the swatch background and picks black or white label text. color is OR'd with opaque
	 * black so brightness is judged on RGB alone. For example, 0x00202020 becomes 0xff202020,
	 * whose value is about 0.13, so the label turns white.
	 */
	public void applyColor(TextView view, int color)
	{
		// Use white text on dark backgrounds
		int textColor = Color.BLACK;
		float[] hsv = new float[3];
		Color.colorToHSV(textColor | color, hsv);
		if (hsv[2] < 0.5f) textColor = Color.WHITE;
		view.setTextColor(textColor);
		view.setBackgroundColor(color);
	}

	/**
	 * Applies a stored preset: each key defaults to the current value, so a partial map changes
	 * only what it holds. A "Font" path that is not in fontMap falls back to the first font of the
	 * first group.
	 */
	public void load(ParamMap pm)
	{
		setFont(findFont(pm.getString("Font", settings.getFont().getPath())));
		int finalSize = pm.getInt("Size", settings.getTextSize());
		settings.setTextSize(finalSize);
		sizeInput.setText(finalSize + "");
		colors[0] = pm.getInt("TopColor", colors[0]);
		colors[1] = pm.getInt("BottomColor", colors[1]);
		colors[2] = pm.getInt("OutlineTopColor", colors[2]);
		colors[3] = pm.getInt("OutlineBottomColor", colors[3]);
		
		// Refreshes all four swatches, relying on colors holding at least four entries.
		for (int i = 0; i < 4; i++)
		{
			applyColor(colorViews[i], colors[i]);
		}
		
		preview.setColors(colors);
		int p = pm.getInt("OutlineSize", settings.getStrokeScale());
		settings.setStrokeScale(p);
		outlineSlider.setProgress(p);
		int align = pm.getInt("Align", settings.getTextAlign());
		settings.setTextAlign(align);
		preview.setAlign(align);

		for (int i = 0; i < alignButtons.length; i++)
		{
			alignButtons[i].setSelected(align == alignValues[i]);
		}

		p = pm.getInt("LineHeight", settings.getLineSpacingPercent());
		settings.setLineSpacingPercent(p);
		lineHeightSlider.setProgress(p);
		p = pm.getInt("Alpha", settings.getTextAlpha());
		settings.setTextAlpha(p);
		alphaSlider.setProgress(p);
		boolean b = pm.getBoolean("KeepAspectRatio", settings.isAutoSize());
		settings.setAutoSize(b);
		keepAspectBox.setChecked(b);
		float f = pm.getFloat("Angle", settings.getRotation());
		settings.setRotation(f);
		angleInput.setText(f+"");
		
		// The position is stored as "h,v"; for example, "0,5" selects index 6. Fewer than two
		// parts, or a part that is not a number, leaves the current position unchanged, and an
		// unknown pair maps to index 4.
		String pos = pm.getString("InitialPosition", settings.getHorizontalGravity() + "," + settings.getVerticalGravity());
		
		try
		{
			String[] parts = pos.split(",");
			
			if (parts.length >= 2)
			{
				int horizontal = Integer.parseInt(parts[0]);
				int vertical = Integer.parseInt(parts[1]);
				setPosition(findPosition(horizontal, vertical));
			}
		}
		catch (Exception ignored)
		{
		}
		
		// Defaults for the two enable flags come from the checkboxes rather than from settings.
		b = pm.getBoolean("Enable.Resize", enableBoxes[0].isChecked());
		enableBoxes[0].setChecked(b);
		settings.setCornersEnabled(b);
		b = pm.getBoolean("Enable.Rotation", enableBoxes[1].isChecked());
		enableBoxes[1].setChecked(b);
		settings.setRotationEnabled(b);
	}
	
	/**
	 * Updates only the input and the preview; settings receives the text when readInputs runs.
	 */
	public void setInputText(String text)
	{
		textInput.setText(text);
		preview.setPreviewText(text);
	}
	
	/**
	 * info is dereferenced, so it must not be null; findFont never returns null as long as
	 * fontGroups[0][0] is set.
	 */
	public void setFont(FontInfo info)
	{
		settings.setFont(info);
		preview.setFont(info);
		fontButton.setTypeface(info.getTypeface());
		fontButton.setText(info.getName());
	}
	
	/**
	 * A null path or a path missing from fontMap both return fontGroups[0][0].
	 */
	public FontInfo findFont(String path)
	{
		FontInfo info = null;
		if (path != null) info = (FontInfo) fontMap.get(path);
		if (info == null) info = fontGroups[0][0];
		return info;
	}
	
	/**
	 * Commits the free-text fields to settings: the text is trimmed, and an angle or size that
	 * fails to parse, such as "abc", leaves the previous value in place.
	 */
	public void readInputs()
	{
		settings.setText(textInput.getText().toString().trim());
		
		try
		{
			settings.setRotation(Float.parseFloat(angleInput.getText().toString()));
		}
		catch (Exception ignored)
		{
		}
		
		try
		{
			settings.setTextSize(Integer.parseInt(sizeInput.getText().toString()));
		}
		catch (Exception ignored)
		{
		}
	}
	
	/**
	 * position must be within 0 to 8, the bounds of positions and labels.
	 */
	public void setPosition(int position)
	{
		this.selectedIndex = position;
		settings.setGravity(positions[position][0], positions[position][1]);
		positionButton.setText(labels[position]);
	}
	
	/**
	 * Every value is stored as a string, with booleans written as "1" or "0"; the TreeMap keeps
	 * the keys in sorted order. The local colors array shadows the field and is read from
	 * settings.
	 */
	public TreeMap collect()
	{
		readInputs();
		TreeMap data = new TreeMap();
		data.put("Font", settings.getFont().getPath());
		data.put("Size", settings.getTextSize() + "");
		int[] colors = settings.getGradientColors();
		data.put("TopColor", colors[0] + "");
		data.put("BottomColor", colors[1] + "");
		data.put("OutlineTopColor", colors[2] + "");
		data.put("OutlineBottomColor", colors[3] + "");
		data.put("OutlineSize", settings.getStrokeScale() + "");
		data.put("Align", settings.getTextAlign() + "");
		data.put("LineHeight", settings.getLineSpacingPercent() + "");
		data.put("Alpha", settings.getTextAlpha() + "");
		data.put("KeepAspectRatio", settings.isAutoSize() ? "1" : "0");
		data.put("Angle", settings.getRotation() + "");
		data.put("InitialPosition", settings.getHorizontalGravity() + "," + settings.getVerticalGravity());
		data.put("Enable.Resize", enableBoxes[0].isChecked() ? "1" : "0");
		data.put("Enable.Rotation", enableBoxes[1].isChecked() ? "1" : "0");
		return data;
	}
}
