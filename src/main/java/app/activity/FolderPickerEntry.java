/*
 * Immutable value for one folder-picker row. The three-argument constructor always sets isParent
 * to false, so only the four-argument one can build the parent row.
 */
package app.activity;

import java.io.File;

/**
 * One row of the file list. name is the display text, and isParent marks the "../" entry.
 */
class FolderPickerEntry {
	public final File file;
	public final String name;
	/**
	 * Read by FolderPickerAdapter to choose the row colour and whether the row can be clicked.
	 */
	public final boolean isDirectory;
	public final boolean isParent;

	public FolderPickerEntry(File file, String name, boolean isDirectory) {
		this.file = file;
		this.name = name;
		this.isDirectory = isDirectory;
		this.isParent = false;
	}

	public FolderPickerEntry(File file, String name, boolean isDirectory, boolean isParent) {
		this.file = file;
		this.name = name;
		this.isDirectory = isDirectory;
		this.isParent = isParent;
	}
}
