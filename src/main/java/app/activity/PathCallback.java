/*
 * Receives the absolute path of the directory picked in the file browser.
 */
package app.activity;

public interface PathCallback {
    public void onPathSelected(String path);
}
