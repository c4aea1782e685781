/*
 * Puts the file name typed before browsing back onto the chosen directory, so picking dir/x for
 * a.jpg sets the box to dir/x/a.jpg.
 */
package app.activity;

import android.widget.EditText;

import java.io.File;

class PathSelectCallback implements PathCallback {
    final PathBrowseClickListener owner;
    private final EditText input;
    private final File file;

    PathSelectCallback(PathBrowseClickListener listener, EditText input, File file) {
        this.owner = listener;
        this.input = input;
        this.file = file;
    }
    
    @Override
    public void onPathSelected(String path) {
        this.input.setText(path + "/" + this.file.getName());
    }
}
