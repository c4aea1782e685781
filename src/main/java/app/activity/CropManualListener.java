/*
 * Handles the buttons of the manual crop dialog that CropTab builds. On button 0 it validates the
 * ratio or size in the editor, applies it to the photo view, syncs the lock button, stores it in
 * history and dismisses. Invalid input fills the error template with the allowed range, shows it
 * and returns, so the dialog stays open. Every other button just dismisses.
 */
package app.activity;

import android.view.View;
import android.widget.TextView;

import app.database.AppDatabase;
import app.database.HistoryEntry;
import lib.template.TextTemplate;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

import java.util.List;

class CropManualListener implements ButtonClickCallback {
	final CropTab host;

	private final RatioEditor inputs;
	private final TextTemplate messages;
	private final TextView errorView;
	private final List<HistoryEntry> ratioOptions;
	private final List<HistoryEntry> sizeOptions;

	CropManualListener(CropTab host, RatioEditor inputs, TextTemplate messages, TextView errorView, List<HistoryEntry> ratioOptions, List<HistoryEntry> sizeOptions) {
		this.host = host;
		this.inputs = inputs;
		this.messages = messages;
		this.errorView = errorView;
		this.ratioOptions = ratioOptions;
		this.sizeOptions = sizeOptions;
	}

	@Override
	public void onButtonClick(AlertBuilder builder, int which) {
		// Index 0 is the button CropTab labels OK; any other index skips straight to dismissal.
		if (which == 0) {
			// Mode 0 is the ratio tab, as set by CropTabSelectListener; any other mode is the size
			// tab.
			if (inputs.getMode() == 0) {
				float[] ratios = inputs.getRatios();
				float w = ratios[0];
				float h = ratios[1];
				// Each ratio term must lie in [0.1, 100]. For example 16:9 passes, while 0.05:1
				// fails and leaves the dialog open.
				if (w < 0.1f || w > 100 || h < 0.1f || h > 100) {
					messages.setValue("minWidth", "0.1");
					messages.setValue("minHeight", "0.1");
					messages.setValue("maxWidth", "100");
					messages.setValue("maxHeight", "100");
					errorView.setText(messages.render());
					errorView.setVisibility(View.VISIBLE);
					return;
				}

				host.getPhotoView().setCropRatio(w, h);
				// A ratio releases any fixed size, so the lock button follows the view's own ratio
				// lock.
				host.getPhotoView().setCropSizeLock(false);
				host.updateLockButton(host.getPhotoView().isCropRatioLock());
				// History data is "w,h" built from floats, for example "16.0,9.0", which the
				// dialog later splits on the comma.
				AppDatabase.getInstance().addHistory("Crop.ManualRatio", ratioOptions, w + "," + h, 5);
			} else {
				int[] sizes = inputs.getSizes();
				int w = sizes[0];
				int h = sizes[1];
				// Size must be 1 up to the bitmap size. With a 4000x3000 bitmap, 4001x100 is
				// rejected. With no bitmap both limits are 0, so every size fails.
				if (w <= 0 || w > host.bitmapWidth || h <= 0 || h > host.bitmapHeight) {
					messages.setValue("minWidth", "1");
					messages.setValue("minHeight", "1");
					messages.setValue("maxWidth", "" + host.bitmapWidth);
					messages.setValue("maxHeight", "" + host.bitmapHeight);
					errorView.setText(messages.render());
					errorView.setVisibility(View.VISIBLE);
					return;
				}

				host.getPhotoView().setCropSize(w, h);
				// A fixed size locks the crop, so the lock button is forced on.
				host.getPhotoView().setCropSizeLock(true);
				host.updateLockButton(true);
				AppDatabase.getInstance().addHistory("Crop.ManualSize", sizeOptions, w + "," + h, 5);
			}
		}

		builder.dismissDialog();
	}
}
