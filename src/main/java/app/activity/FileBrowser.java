/*
 * Shows a modal directory picker. showPicker builds an OK/Cancel dialog holding a path label and a
 * list, then calls showBrowser. showBrowser loads a directory through a DialogController:
 * LoadDirectoryTask calls loadDirectory to fill currentDir and entries, and on dismissal
 * BrowserReadyListener binds entries to a new adapter and updates the label. Tapping a folder or
 * the parent entry repeats this cycle, and OK reports currentDir through DialogButtonCallback. The
 * fields are package-private because those helper classes read and write them.
 */
package app.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.device.DeviceInfo;
import lib.resmap.StringResources;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonStyles;
import lib.ui.widget.DialogController;

public class FileBrowser implements AdapterView.OnItemClickListener {
	File currentDir = null;
	/**
	 * Untyped list of FolderPickerEntry objects, rebuilt by each loadDirectory call and read by
	 * BrowserReadyListener.
	 */
	ArrayList entries = new ArrayList();
	ListView listView;
	TextView pathView;
	FolderPickerAdapter adapter;

	private LBaseActivity activity;

	public FileBrowser(LBaseActivity activity) {
		this.activity = activity;
	}

	private void showBrowser(File directory) {
		DialogController controller = new DialogController(activity);
		controller.setDimBackground(false);
		// The load is handed to the controller's showWhile; view updates wait for the
		// after-dismiss listener.
		controller.showWhile(new LoadDirectoryTask(this, directory));
		controller.setAfterDismissListener(new BrowserReadyListener(this,
				directory));
	}

	final void loadDirectory(File directory) {
		// Holds the browser's lock while currentDir and entries are replaced.
		synchronized (this) {
			currentDir = directory;
			entries.clear();
			// The root "/" is skipped because it has no parent; every other directory gets a "../"
			// entry at index 0 that leads up one level.
			if (!currentDir.getAbsolutePath().equals("/"))
				entries.add(0, new FolderPickerEntry(currentDir.getParentFile(), "../", true, true));

			// listFiles returns null when the path cannot be listed, for example when it is not a
			// directory or cannot be read; the list then holds at most the parent entry.
			File[] files = currentDir.listFiles();
			if (files != null) {
				// FileComparator puts folders first, each group ordered by name; folder names get
				// a trailing slash below.
				Arrays.sort(files, new FileComparator(this));
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isDirectory()) {
						entries.add(new FolderPickerEntry(file, file.getName() + "/", true));
					} else {
						entries.add(new FolderPickerEntry(file, file.getName(), false));
					}
				}
			}
		}
	}

	public void showPicker(File currentPath, PathCallback callback) {
		AlertBuilder builder = new AlertBuilder(activity, 2);
		builder.setButtonLabel(0, StringResources.getString(activity, R.string.ok));
		builder.setButtonLabel(1, StringResources.getString(activity, R.string.cancel));
		builder.setButtonListener(new DialogButtonCallback(this, callback));

		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.gray_dark));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 1;

		LinearLayout pathLayout = new LinearLayout(activity);
		pathLayout.setOrientation(LinearLayout.HORIZONTAL);
		pathLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.addView(pathLayout);

		pathView = new TextView(activity);
		pathView.setGravity(Gravity.CENTER_VERTICAL);
		pathView.setSingleLine(true);
		pathView.setEllipsize(TextUtils.TruncateAt.START);
		pathView.setTextColor(Color.YELLOW);
		ButtonStyles.setTextSizePx(pathView, activity.getResources().getDimensionPixelSize(R.dimen.item_text_size_huge));

		int padding = activity.getResources().getDimensionPixelSize(R.dimen.item_spacing_large);
		pathView.setPadding(padding, 0, padding, 0);
		pathView.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.item_height_large));
		pathLayout.addView(pathView, params);

		listView = new ListView(activity);
		listView.setOnItemClickListener(this);

		adapter = new FolderPickerAdapter();
		listView.setAdapter(adapter);

		linearLayout.addView(listView, params);
		builder.setCustomView(linearLayout);
		// Devices at tier 2 or above get a fixed 500 by 500 density-independent size, for example
		// 1000 by 1000 pixels at density 2.0; other devices get 98% of the width and 90% of the
		// height.
		if (DeviceInfo.getInstance()
				.getTier() >= 2) {
			float density = activity.getResources().getDisplayMetrics().density;
			builder.setWidthPx((int) (500 * density));
			builder.setHeightPx((int) (500 * density));
		} else {
			builder.setWidthPercent(98);
			builder.setHeightPercent(90);
		}
		builder.show();
		activity.register(builder);
		// The dialog is shown before the first load starts, so the list stays empty until that
		// load finishes.
		showBrowser(currentPath);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FolderPickerEntry entry = (FolderPickerEntry) parent.getAdapter().getItem(position);
		final File file = entry.file;
		// The parent entry is followed without a read check; other folders must be readable, and
		// tapping a plain file does nothing.
		if (entry.isParent) {
			showBrowser(file);
			return;
		} else if (file.isDirectory()) {
			if (file.canRead()) {
				showBrowser(file);
				return;
			} else {
				activity.showErrorDialog(R.string.access_denied);
				return;
			}
		} else {
			return;
		}
	}

}
