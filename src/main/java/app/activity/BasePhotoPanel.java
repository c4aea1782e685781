/*
 * Base class for one editing page inside a PhotoTabView. The constructor adds five hidden vertical
 * containers to the tab's frames, and subclasses fill them and supply a page key and mode. show()
 * and hide() switch all five containers together, set the photo view's mode and call the
 * onShow/onHide hooks. The lifecycle callbacks hide the overlays registered through register().
 * Title, dialogs, navigation, tracking and posting are handed to the tab. applyChanges commits the
 * photo view behind a progress dialog, then on dismissal goes to the Home page or shows an error.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.view.DecodeException;
import app.view.OutOfMemoryException;
import app.view.PhotoView;
import app.view.ResultListener;
import app.view.ViewEvent;

import lib.log.Logger;
import lib.resmap.StringResources;
import lib.ui.widget.ButtonStyles;
import lib.ui.widget.DialogController;
import lib.ui.widget.LTitleBar;
import lib.ui.widget.Overlay;
import lib.ui.widget.OverlayManager;
import lib.ui.widget.AfterDismissListener;

public abstract class BasePhotoPanel implements ResultListener {

	/**
	 * Holds the overlays added through register; hide(), onPause, onRefresh and onNewIntent hide
	 * them as a group.
	 */
	private OverlayManager overlayManager = new OverlayManager();

	/**
	 * Set by setTitle and read by updateTitle; a null subtitle means the title is shown alone.
	 */
	private String title, subtitle;
	/**
	 * These three fields stay null until setupTitleBar runs, so updateTitle and setRightEnabled do
	 * nothing before then.
	 */
	private LTitleBar titleBar;
	private TextView titleText;
	private Button leftButton, rightButton;
	
	private Context context;
	private PhotoTabView photoTab;

	private LinearLayout rootPanel;
	private LinearLayout contentPanel;
	private LinearLayout sidePanel;
	private LinearLayout toolPanel;
	private LinearLayout bottomPanel;

	public abstract String getPageKey();

	public abstract int getMode();

	public BasePhotoPanel(PhotoTabView photoTab) {

		// All five containers share these fill-parent params and start GONE, so a page stays
		// hidden until show(). Each goes into its own frame: bottomPanel goes into the toolbar
		// frame and toolPanel into the bottom frame.
		FrameLayout.LayoutParams fpp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		this.context = photoTab.getContext();

		this.photoTab = photoTab;

		rootPanel = new LinearLayout(context);
		rootPanel.setOrientation(LinearLayout.VERTICAL);
		rootPanel.setVisibility(View.GONE);
		this.photoTab.getHeaderFrame().addView(rootPanel, fpp);
		
		contentPanel = new LinearLayout(context);
		contentPanel.setOrientation(LinearLayout.VERTICAL);
		contentPanel.setVisibility(View.GONE);
		this.photoTab.getTopFrame().addView(contentPanel, fpp);

		sidePanel = new LinearLayout(context);
		sidePanel.setOrientation(LinearLayout.VERTICAL);
		sidePanel.setVisibility(View.GONE);
		this.photoTab.getPhotoFrame().addView(sidePanel, fpp);

		bottomPanel = new LinearLayout(context);
		bottomPanel.setOrientation(LinearLayout.VERTICAL);
		bottomPanel.setVisibility(View.GONE);
		this.photoTab.getToolbarFrame().addView(bottomPanel, fpp);

		toolPanel = new LinearLayout(context);
		toolPanel.setOrientation(LinearLayout.VERTICAL);
		toolPanel.setVisibility(View.GONE);
		this.photoTab.getBottomFrame().addView(toolPanel, fpp);
		
	}

	/**
	 * Adds 0.5 before truncating, which rounds positive values to the nearest pixel, e.g. 8 dp at
	 * density 1.5 gives 12.5, stored as 12.
	 */
	public int dpToPx(int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public int dimenPixels(int dimen) {
		return context.getResources().getDimensionPixelSize(dimen);
	}

	public void refreshTitle(boolean wideScreen) {
		updateTitle(wideScreen);
	}

	/**
	 * With a wide screen or no subtitle only the title is shown; otherwise both are joined, e.g.
	 * "Color" and "photo.jpg" give "Color - photo.jpg".
	 */
	private void updateTitle(boolean wideScreen) {
		if (titleText != null) {
			if (wideScreen || subtitle == null) {
				titleText.setText(String.valueOf(title));
			} else {
				titleText.setText(title + " - " + subtitle);
			}
		}
	}

	/**
	 * Each call adds a new title bar to rootPanel, so a page calls it once, from its setupViews.
	 * With extraButton, the right side becomes a horizontal row holding extraButton and then a new
	 * right button styled here; without it, the bar's own right view is used.
	 */
	public void setupTitleBar(String leftTitle, final Runnable leftAction,
			String rightTitle, final Runnable rightAction, Button extraButton) {
		if (extraButton != null) {
			this.titleBar = new LTitleBar(context);
			titleBar.setViewType(3, 4, 6);

			this.titleText = (TextView) titleBar.getCenterView();
			titleText.setText("");

			Button leftButton = (Button) titleBar.getLeftView();
			leftButton.setText(leftTitle);
			// Each action runs inside a listener that catches and prints exceptions, so a failing
			// action does not escape the click handler.
			leftButton.setOnClickListener(new ExtraLeftClickListener(leftAction));
			this.leftButton = leftButton;

			LinearLayout rightLayout = new LinearLayout(context);
			rightLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleBar.setRightView(rightLayout);

			rightLayout.addView(extraButton);

			Button rightButton = new Button(context);
			rightButton.setText(rightTitle);
			ButtonStyles.setTextSizeRes(rightButton, R.dimen.title_text_size_small);
			rightButton.setOnClickListener(new ExtraRightClickListener(rightAction));

			ButtonStyles.applyButtonBackground(rightButton, 2, 0);
			rightLayout.addView(rightButton);
			this.rightButton = rightButton;
		} else {
			this.titleBar = new LTitleBar(context);
			titleBar.setViewType(3, 4, 1);

			this.titleText = (TextView) titleBar.getCenterView();
			titleText.setText("");

			Button leftButton = (Button) titleBar.getLeftView();
			leftButton.setText(leftTitle);
			leftButton.setOnClickListener(new LeftClickListener(leftAction));
			this.leftButton = leftButton;

			Button rightButton = (Button) titleBar.getRightView();
			rightButton.setText(rightTitle);
			rightButton.setOnClickListener(new RightClickListener(rightAction));
			this.rightButton = rightButton;
		}
		rootPanel.addView(titleBar);
	}

	/**
	 * Empty hook; pages that start activities through startActivityForResult override it to read
	 * the result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void startActivityForResult(Intent intent, int requestCode,
			int resultCode) {
		photoTab.startActivityForResult(intent, requestCode, resultCode);
	}

	@Override
	public void onResult(ViewEvent event) {
		Logger.debug(getClass(), "onEvent: event=" + event);
	}

	public void setTitle(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
		// Before setupTitleBar this only stores the values; afterwards the text updates at once
		// for the current orientation.
		updateTitle(isWideScreen());
	}

	public void trackEvent(String category, String action, String label,
			int value) {
		photoTab.trackEvent(category, action, label, value);
	}

	public void register(Overlay overlay) {
		register(overlay, true);
	}

	/**
	 * The one-argument form registers the overlay as visible.
	 */
	public void register(Overlay overlay, boolean visible) {
		overlayManager.registerOverlay(overlay, visible);
	}

	public void setRightEnabled(boolean enabled) {
		if (rightButton != null) {
			rightButton.setEnabled(enabled);
		}
	}

	public String getString(int id) {
		return StringResources.getString(context, id);
	}

	public void showError(int resId) {
		photoTab.showErrorDialog(resId);
	}

	public void navigate(String page) {
		photoTab.showTab(page);
	}

	public void post(Runnable runnable) {
		photoTab.post(runnable);
	}

	public void showError(String text) {
		photoTab.showErrorDialog(text);
	}

	public void postError(int resId) {
		photoTab.postErrorDialog(resId);
	}

	public PhotoView getPhotoView() {
		return photoTab.getPhotoView();
	}

	public Context getContext() {
		return context;
	}

	public long getMemoryUsage() {
		return 0;
	}

	public void show() {
		rootPanel.setVisibility(View.VISIBLE);
		contentPanel.setVisibility(View.VISIBLE);
		sidePanel.setVisibility(View.VISIBLE);
		toolPanel.setVisibility(View.VISIBLE);
		bottomPanel.setVisibility(View.VISIBLE);
		// The photo view is switched to this page's key and mode before onShow, so the hook runs
		// in the new mode.
		photoTab.getPhotoView().setMode(getPageKey(), getMode());

		// onShow and the title refresh each have their own try, so a failure in the hook still
		// leaves a correct title.
		try {
			onShow();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			refreshTitle(isWideScreen());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hide() {
		try {
			// onHide runs while the containers are still visible, and an exception in it does not
			// stop them from being hidden or the overlays from being dismissed.
			onHide();
		} catch (Exception e) {
			e.printStackTrace();
		}
		rootPanel.setVisibility(View.GONE);
		contentPanel.setVisibility(View.GONE);
		sidePanel.setVisibility(View.GONE);
		toolPanel.setVisibility(View.GONE);
		bottomPanel.setVisibility(View.GONE);
		overlayManager.hideAllOverlaysOnFinish();
	}

	public void reload() {
		// Unlike show(), exceptions here are dropped without being printed.
		try {
			refreshTitle(isWideScreen());
		} catch (Exception e) {
		}
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onResume() {
		Logger.debug(getClass(), "onResume");
	}

	public void onPause() {
		Logger.debug(getClass(), "onPause");
		// Pausing uses hideAllOverlays; the other callbacks use hideAllOverlaysOnFinish.
		overlayManager.hideAllOverlays();
	}

	public void onRefresh() {
		overlayManager.hideAllOverlaysOnFinish();
	}

	public void onNewIntent() {
		Logger.debug(getClass(), "onNewIntent");
		overlayManager.hideAllOverlaysOnFinish();
	}

	/**
	 * False means this page does not take the back press; ColorPanel and CurvePanel override it to
	 * go Home and return true.
	 */
	public boolean handleBack() {
		return false;
	}

	/**
	 * Outcome codes for applyChanges. CommitRunnable writes applyResult and ApplyDismissListener
	 * reads it.
	 */
	protected static final int NOT_APPLIED = 0;
	protected static final int APPLIED = 1;
	protected static final int EXCEPTION_OOM = 2;
	protected static final int EXCEPTION_DECODING = 3;
	int applyResult = NOT_APPLIED;

	public LinearLayout getContentPanel() {
		return contentPanel;
	}

	public LinearLayout getSidePanel() {
		return sidePanel;
	}

	public LinearLayout getToolPanel() {
		return toolPanel;
	}

	public LinearLayout getBottomPanel() {
		return bottomPanel;
	}

	/**
	 * applyResult is reset to NOT_APPLIED before each dialog so an earlier outcome cannot act
	 * again on this dismissal.
	 */
	public void applyChanges() {
		DialogController dialog = new DialogController(getContext());
		dialog.setAfterDismissListener(new ApplyDismissListener());
		applyResult = NOT_APPLIED;
		// The dialog runs CommitRunnable, and its dismissal runs ApplyDismissListener, which reads
		// the applyResult written by the commit.
		dialog.showWhile(new CommitRunnable());
	}

	/**
	 * If commitSafely returns false, applyResult stays NOT_APPLIED and the dismissal does nothing.
	 */
	private class CommitRunnable implements Runnable {
		@Override
		public void run() {
			try {
				if (getPhotoView().commitSafely()) {
					applyResult = APPLIED;
				}
			} catch (OutOfMemoryException e) {
				applyResult = EXCEPTION_OOM;
			} catch (DecodeException e) {
				applyResult = EXCEPTION_DECODING;
			}
		}
	}

	/**
	 * APPLIED returns to the Home page, each exception code opens its error dialog, and
	 * NOT_APPLIED leaves the page open with no message.
	 */
	private class ApplyDismissListener implements AfterDismissListener {
		@Override
		public void onDismissed(DialogController dialog) {
			if (applyResult == APPLIED) {
				navigate("Home");
			} else if (applyResult == EXCEPTION_OOM) {
				showError(R.string.outofmemory);
			} else if (applyResult == EXCEPTION_DECODING) {
				showError(R.string.exception_decoding);
			}
		}
	}

	/**
	 * Returns whether the tab is in portrait, where the panels span the screen's width; callers pass
	 * it on as wideScreen.
	 */
	public boolean isWideScreen() {
		return photoTab.isPortrait();
	}

	/**
	 * All four click listeners have the same body: run the Runnable and print any exception. The
	 * branch of setupTitleBar decides which two are used.
	 */
	private class ExtraLeftClickListener implements OnClickListener {
		private Runnable runnable;

		public ExtraLeftClickListener(Runnable runnable) {
			this.runnable = runnable;
		}

		public void onClick(View v) {
			try {
				runnable.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ExtraRightClickListener implements OnClickListener {
		private Runnable runnable;

		public ExtraRightClickListener(Runnable runnable) {
			this.runnable = runnable;
		}

		public void onClick(View v) {
			try {
				runnable.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class LeftClickListener implements OnClickListener {
		private Runnable runnable;

		public LeftClickListener(Runnable runnable) {
			this.runnable = runnable;
		}

		public void onClick(View v) {
			try {
				runnable.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class RightClickListener implements OnClickListener {
		private Runnable runnable;

		public RightClickListener(Runnable runnable) {
			this.runnable = runnable;
		}

		public void onClick(View v) {
			try {
				runnable.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
