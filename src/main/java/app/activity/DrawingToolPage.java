/*
 * Builds the drawing page: an info strip above the photo and a button box holding brush, pencil,
 * style and clear buttons, each wired to its own click listener. The brush and pencil listeners
 * reach back into this page's package-private buttons to flip which one is selected. Photo view
 * events 1, 4, 5 and 11, registered under key "Drawing" and mode 8, return through onResult, which
 * resets the tools, updates the info strip and toggles the clear button and update action. The
 * back title action and handleBack both navigate to "Home".
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;

import app.view.ViewEvent;

import java.util.ArrayList;

public class DrawingToolPage extends BasePhotoPanel {
	/**
	 * Package-private, like pencilButton, so BrushSelectListener and PencilSelectListener can set
	 * which of the two is selected.
	 */
	Button brushButton;
	private ButtonBox buttonBox;
	private Button clearButton;
	Button pencilButton;
	private InfoView infoView;

	public DrawingToolPage(PhotoTabView tab) {
		super(tab);
		this.buildUi(this.getContext());
	}

	/**
	 * Every tool button shares this look: text from the given string resource, at most two lines
	 * ending in an ellipsis, and top and bottom padding from the effect button dimension.
	 */
	private Button createButton(Context context, int stringId) {
		int padding = this.dimenPixels(R.dimen.effect_button_padding);
		Button button = new Button(context);
		button.setText(this.getString(stringId));
		button.setMaxLines(2);
		button.setEllipsize(TruncateAt.END);
		button.setPadding(0, padding, 0, padding);
		return button;
	}

	private void buildUi(Context context) {
		this.setupTitleBar(this.getString(R.string.title_back),
				new DrawingHomeRunnable(this),
				this.getString(R.string.title_update),
				new DrawingUpdateRunnable(this), null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.infoView = new InfoView(context);
		this.infoView.setPhotView(this.getPhotoView());
		this.getContentPanel().addView(this.infoView, layoutParams);
		ArrayList<Button> buttons = new ArrayList<>();
		this.brushButton = this.createButton(context,
				R.string.toolbutton_drawing_style_brush);
		this.brushButton.setOnClickListener(new BrushSelectListener(this));
		buttons.add(this.brushButton);
		this.pencilButton = this.createButton(context,
				R.string.toolbutton_drawing_style_pencil);
		this.pencilButton.setOnClickListener(new PencilSelectListener(this));
		buttons.add(this.pencilButton);
		Button button = this.createButton(context,
				R.string.toolbutton_drawing_style_select);
		button.setOnClickListener(new StyleDialogClickListener(this, context));
		buttons.add(button);
		this.clearButton = this.createButton(context, R.string.toolbutton_clear);
		this.clearButton.setOnClickListener(new EraseUndoClickListener(this));
		buttons.add(this.clearButton);
		this.buttonBox = new ButtonBox(context,
				buttons.toArray(new Button[0]), 1, 2);
		this.getToolPanel().addView(this.buttonBox,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
		// Subscribes to exactly the four event types that onResult handles, all under this page's
		// key and mode.
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				1, this);
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				4, this);
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				5, this);
		this.getPhotoView().addListener(this.getPageKey(), this.getMode(),
				11, this);
	}

	@Override
	public String getPageKey() {
		return "Drawing";
	}

	@Override
	public void onResult(ViewEvent event) {
		super.onResult(event);
		switch (event.type) {
		// Event 1 restores the saved color and stroke width, selects the pencil in drawing mode 1,
		// and disables both clear and the update action.
		case 1: {
			this.getPhotoView().setDrawingStyle(
					AppSettings.getInstance().getDrawingColor(),
					AppSettings.getInstance().getDrawingStrokeWidth());
			this.pencilButton.setSelected(true);
			this.brushButton.setSelected(false);
			this.clearButton.setEnabled(false);
			this.getPhotoView().setDrawingMode(1);
			this.setRightEnabled(false);
			break;
		}
		case 4: {
			this.setRightEnabled(false);
			break;
		}
		case 5: {
			this.infoView.setSize(event.width, event.height);
			this.infoView.setZoom(event.argFloat);
			this.infoView.updateInfoText();
			break;
		}
		case 11: {
			// argInt is treated as a count: at zero or below, clear and update are disabled, while
			// 3, for example, enables both.
			this.clearButton.setEnabled(0 < event.argInt);
			this.setRightEnabled(0 < event.argInt);
			break;
		}
		}
	}

	@Override
	public int getMode() {
		return 8;
	}

	@Override
	public void refreshTitle(boolean wideScreen) {
		super.refreshTitle(wideScreen);
		this.setTitle(
				this.getString(R.string.tab_name_drawing),
				this.getPhotoView().getImageInfo().getName());
		// wideScreen switches both the info view and the button box to compact layout.
		this.infoView.setCompact(wideScreen);
		this.buttonBox.setCompact(wideScreen);
	}

	@Override
	public void onResume() {
		this.infoView.updatePercentButton();
	}

	@Override
	public boolean handleBack() {
		this.navigate("Home");
		return true;
	}
}
