/*
 * Path callback created by a FileBrowseClickListener; it reaches the settings through that
 * listener's settings field and writes the value before updateViews reads it.
 */
package app.activity;

/**
 * Stores the picked path in the settings and refreshes the views.
 */
class FontDirectoryPickedCallback implements PathCallback {
	final FileBrowseClickListener parent;

	FontDirectoryPickedCallback(FileBrowseClickListener parent) {
		this.parent= parent;
	}

	@Override
	public void onPathSelected(String path) {
		parent.settings.settings.setObjectFontDirectory(path);
		parent.settings.updateViews();
	}
}
