/*
 * Handles the external save dialog's buttons: button 0 saves to the typed path unless that file
 * exists, and any other button closes the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import app.util.AndroidUtils;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class SaveDialogListener implements ButtonClickCallback {
    final ExternalImageSaver saver;
    private final EditText input;
    private final TextView errorView;

    SaveDialogListener(ExternalImageSaver saver, EditText input, TextView errorView) {
        this.saver = saver;
        this.input = input;
        this.errorView = errorView;
    }

    @Override
    public void onButtonClick(AlertBuilder builder, int which) {
        if(which == 0) {
            String path = this.input.getText().toString();
            File file = new File(path);
            // An existing file only shows the error label; the dialog stays open and the save does
            // not start.
            if(file.exists()) {
                this.errorView.setVisibility(View.VISIBLE);
            } else {
                AndroidUtils.hideKeyboard(this.input);
                builder.dismissDialog();
                // Must be set before saveInBackground, because the saveImage it starts reads
                // it.
                this.saver.setOutputPath(path);
                this.saver.saveInBackground();
            }
        } else {
            // Cancel hides the keyboard and closes the dialog without touching the output path.
            AndroidUtils.hideKeyboard(this.input);
            builder.dismissDialog();
        }

    }
}
