/*
 * Handles a tap on a share target: closes the dialog, builds an explicit ACTION_SEND intent for
 * that app, copies the typed filename, and starts the background save.
 */
package app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.util.AndroidUtils;
import lib.ui.widget.AlertBuilder;

import java.util.List;

class ShareTargetClickListener implements AdapterView.OnItemClickListener {

	private final EditText editor;
    private final AlertBuilder builder;
    private final List<ShareTarget> targets;
    private final String mimeType;

    final ShareAction owner;
    ShareTargetClickListener(ShareAction owner, EditText editor, AlertBuilder builder, List<ShareTarget> targets, String mimeType) {
        this.owner = owner;
        this.editor = editor;
        this.builder = builder;
        this.targets = targets;
        this.mimeType = mimeType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AndroidUtils.hideKeyboard(editor);
        builder.dismissDialog();

        // The position indexes the same list the adapter shows, so the tapped row and the chosen
        // target match.
        ShareTarget target = targets.get(position);
        owner.shareIntent = new Intent(Intent.ACTION_SEND);
        owner.shareIntent.setType(mimeType);
        owner.shareIntent.setClassName(target.packageName, target.className);
        // Both fields are set on the owner before saveInBackground(), because saveImage() reads
        // shareIntent and fileName from there.
        owner.fileName = editor.getText().toString();
        owner.saveInBackground();
    }

}
