/*
 * Handles the keyboard's done action in the path box of the external save dialog, refusing paths
 * that already exist and otherwise closing the dialog and starting the background save.
 */
package app.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.io.File;

import app.util.AndroidUtils;
import lib.ui.widget.AlertBuilder;

class PathEditorActionListener implements OnEditorActionListener {
    final ExternalImageSaver saver;
    private final EditText input;
    private final TextView errorView;
    private final AlertBuilder dialog;

    PathEditorActionListener(ExternalImageSaver saver, EditText input, TextView errorView, AlertBuilder dialog) {
        this.saver = saver;
        this.input = input;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    public boolean onEditorAction(TextView tv, int action, KeyEvent event) {
        // Other actions return false so the editor's default handling still runs.
        if(!AndroidUtils.isEditorActionDone(action, event)) {
            return false;
        } else {
            String path = this.input.getText().toString();
            File file = new File(path);
            // An existing file shows the error label and returns false, leaving the dialog open
            // for another path.
            if(file.exists()) {
                this.errorView.setVisibility(View.VISIBLE);
                return false;
            } else {
                AndroidUtils.hideKeyboard(this.input);
                this.dialog.dismissDialog();
                // Must be set before saveInBackground, because the saveImage it starts reads
                // it.
                this.saver.setOutputPath(path);
                this.saver.saveInBackground();
                // true marks the action as consumed.
                return true;
            }
        }
    }
}
