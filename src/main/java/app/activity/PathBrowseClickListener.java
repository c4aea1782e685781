package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import java.io.File;

class PathBrowseClickListener implements OnClickListener {
    final ExternalImageSaver saver;
    private final EditText input;

    PathBrowseClickListener(ExternalImageSaver saver, EditText input) {
        this.saver = saver;
        this.input = input;
    }

    public void onClick(View v) {
        File file = new File(this.input.getText().toString());
        // The picker opens in the typed path's directory, a bare name resolving against the working
        // directory, and a path with no parent opens itself. The file name is kept and reattached
        // on selection. The context must be an LBaseActivity.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir == null)
            dir = file.getAbsoluteFile();
        FileBrowser browser = new FileBrowser((LBaseActivity)saver.getContext());
        browser.showPicker(dir, new PathSelectCallback(this, this.input, file));
    }
}
