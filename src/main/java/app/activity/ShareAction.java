/*
 * Lets the user send the edited image to another app. start() lists the activities that accept
 * ACTION_SEND for the image's MIME type, leaving out this app's own. It shows them in a dialog
 * together with an editable filename. Picking a target stores the intent and the name on this
 * object and starts the background save. saveImage() then writes a copy into the share folder and
 * launches the chosen activity with that file as the stream.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.common.AppFiles;
import app.util.AndroidUtils;
import lib.ui.widget.AlertBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareAction extends ImageSaver {

    /**
     * Set by the target click listener just before saveInBackground(), and read later by
     * saveImage().
     */
    String fileName;
	Intent shareIntent;

	public ShareAction(BasePhotoPanel layout) {
		super(layout);
	}

	@Override
	public String getStorageName() {
		return "Share";
	}

	@Override
	public void start() {
		String packageName = getContext().getPackageName();
		String mimeType = getMimeType();

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType(mimeType);
		final PackageManager pm = getContext().getPackageManager();
		final List<ShareTarget> targets = new ArrayList<ShareTarget>();
		List<ResolveInfo> intentList = pm.queryIntentActivities(sendIntent, 0);
		if (!intentList.isEmpty()) {
			for (ResolveInfo info : intentList) {
				String realPkgName = info.activityInfo.packageName;
				// Entries whose package is missing or equal to this app are skipped, so the image
				// is never shared back to itself.
				if (realPkgName == null || realPkgName.equals(packageName)) {
					continue;
				}
				String realCls = info.activityInfo.name;
				CharSequence title = info.loadLabel(pm);
				Drawable icon = info.loadIcon(pm);
				targets.add(new ShareTarget(title.toString(), icon, realPkgName, realCls));
			}
		}

		// When no other app accepts the MIME type, an error is shown and no dialog opens.
		if (targets.size() <= 0) {
			showErrorCode(R.string.error_save_share_no_app);
			return;
		}

		final Context context = getContext();
		final AlertBuilder builder = new AlertBuilder(context, 1);
		// Registered with the host before its content is built; the dialog is shown at the end of
		// this method.
		showDialog(builder);
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = dimenPixels(R.dimen.share_dialog_padding);
		container.setPadding(padding, padding, padding, padding);

		// Init title edit text
		String filename = AndroidUtils.getFileName(getName());
		final String[] nameParts = AndroidUtils.splitExtension(filename);

		final EditText editor = new EditText(context);
		// The suggested name keeps the first part from splitExtension() and appends getExtension()
		// in its place.
		editor.setText(nameParts[0] + getExtension());
		editor.setSingleLine(true);
		editor.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		editor.setOnEditorActionListener(new ShareEditorActionListener(ShareAction.this));

		final ListView listView = new ListView(context);
		ShareTargetAdapter adapter = new ShareTargetAdapter(targets);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new ShareTargetClickListener(
				ShareAction.this, editor, builder, targets, mimeType));

		// The list is 300 dp wide and takes the remaining height through weight 1, while the
		// filename field below wraps its content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(300), LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		container.addView(listView, params);
		container.addView(editor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		builder.setTitleAndMessage(getString(R.string.home_save_share), null);
		builder.setButtonLabel(0, getString(R.string.common_close));
		builder.setButtonListener(new ShareDialogButtonListener(ShareAction.this, editor));
		// Dismissing the dialog by any path clears the icons from the list rows.
		builder.setDismissListener(new ShareDialogDismissListener(ShareAction.this, adapter));
		builder.setCustomView(container);
		builder.show();
	}
	
	/**
	 * shareIntent and fileName are filled in by ShareTargetClickListener before it calls
	 * saveInBackground().
	 */
	@Override
	protected void saveImage() {
		String temppath;
		try {
			temppath = compressBitmap();
		} catch (Exception e) {
			showError(R.string.error_save_tmp_failed, e);
			return;
		}

		String realPath;
		try {
			realPath = createShareFile(temppath, fileName);
		} catch (Exception e) {
			showError(R.string.error_save_tmp_failed, e);
			return;
		}

		Uri uri = Uri.fromFile(new File(realPath));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startIntent(shareIntent);
	}

    /**
     * Empties the share folder of plain files first, so only the newest shared copy stays there. A
     * missing or unreadable folder and failed deletions are ignored.
     */
    private String createShareFile(String temppath, String filename) throws IOException {
		final String dir = AppFiles.getPath(getContext(), "share", null);
		File[] files = null;
		try {
			File oldDir = new File(dir);
			files = oldDir.listFiles();
		} catch (Exception e) {
			// ignore
		}

		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					try {
						file.delete();
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}

		filename = AndroidUtils.getFileName(filename).trim();
		// After path parts are removed and whitespace is trimmed, an empty name falls back to
		// noname plus the current extension.
		if (filename.length() <= 0) {
			filename = "noname" + getExtension();
		}
		String realpath = AppFiles.getPath(getContext(), "share", filename);
		copyFile(temppath, realpath);
		return realpath;
	}
}
