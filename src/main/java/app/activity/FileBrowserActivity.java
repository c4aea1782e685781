/*
 * Builds its layout in code: a title bar with back and refresh buttons, a path label and a
 * ListView. browse runs loadDirectory on a worker behind a DialogController; loadDirectory sets
 * currentDir and rebuilds the shared entries list, and BrowserLoadListener takes over once the
 * dialog closes. An item click either browses into a folder or posts the opening of a file.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import lib.resmap.StringResources;
import lib.ui.widget.DialogController;
import lib.ui.widget.LTitleBar;

/**
 * File browser of the home screen, starting at the external storage root. The list holds "../",
 * then the folders, then the files of currentDir; a folder row opens the folder, a file row opens
 * the file in the editor.
 */
public class FileBrowserActivity extends LBaseActivity implements AdapterView.OnItemClickListener {
	FileListAdapter adapter;
	ListView listView;
	/**
	 * Cleared and refilled by loadDirectory on the worker thread that browse starts.
	 */
	ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
	TextView pathText;
	/**
	 * Starts at the external storage root; loadDirectory replaces it at the start of each load,
	 * even when the listing then fails.
	 */
	File currentDir = Environment.getExternalStorageDirectory();

	/**
	 * Loads dir (null: the current folder) on a worker thread behind a loading dialog; the list is
	 * filled when the dialog closes, with a new adapter when refresh is set.
	 */
	final void browse(File dir, boolean refresh) {
		// This final copy is what the worker Runnable captures.
		final File directory = dir == null ? currentDir : dir;
		DialogController controller = new DialogController(this);
		controller.setAfterDismissListener(new BrowserLoadListener(this, refresh));
		controller.showWhile(new Runnable() {
			public void run() {
				loadDirectory(directory);
			}
		});
	}

	final void loadDirectory(File directory) {
		currentDir = directory;
		entries.clear();
		// A root folder has no parent, so it gets no "../" row.
		if (directory.getParentFile() != null)
			entries.add(new FileEntry(directory.getParentFile(), "../", true));
		File[] files = directory.listFiles();
		// listFiles returns null for an unreadable folder, which leaves only "../".
		if (files == null)
			return;
		// Folders before files, as in the folder picker; FileComparator does not use its browser.
		Arrays.sort(files, new FileComparator(null));
		for (File file : files) {
			// A trailing slash marks folder rows in their display name.
			if (file.isDirectory())
				entries.add(new FileEntry(file, file.getName() + "/", true));
			else
				entries.add(new FileEntry(file, file.getName()));
		}
	}

	final void openFile(File file) {
		Intent intent = new Intent(this, PhotoViewActivity.class);
		intent.setData(Uri.fromFile(file));
		startActivity(intent);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileEntry entry = (FileEntry) parent.getAdapter().getItem(position);
		// A folder reloads in place with refresh false. A file is opened through a post, so
		// startActivity runs after the current click handling returns.
		if (entry.isDirectory)
			browse(entry.file, false);
		else
			listView.post(new FileOpenRunnable(this, entry.file));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.window2_background));
		setContentView(rootLayout);

		LTitleBar titleBar = new LTitleBar(this);
		titleBar.setViewType(3, 4, 1);
		((TextView) titleBar.getCenterView()).setText(StringResources.getString(this, R.string.ss_Browse));
		Button backButton = (Button) titleBar.getLeftView();
		backButton.setText(StringResources.getString(this, R.string.back));
		backButton.setOnClickListener(new BrowserCloseListener(this));
		Button refreshButton = (Button) titleBar.getRightView();
		refreshButton.setText(StringResources.getString(this, R.string.common_refresh));
		refreshButton.setOnClickListener(new BrowserRefreshListener(this));
		rootLayout.addView(titleBar);

		pathText = new TextView(this);
		rootLayout.addView(pathText);

		listView = new ListView(this);
		adapter = new FileListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Height 0 with weight 1 gives the list all the space below the title bar and the path
		// label.
		rootLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// null means currentDir, so the first load shows the external storage root.
		browse(null, false);
	}
}
