/*
 * Immutable list entry pairing a File with a display name and a directory flag; the two-argument
 * constructor sets the flag false.
 */
package app.activity;

import java.io.File;

class FileEntry {
	public final File file;
	public final String name;
	public final boolean isDirectory;

	public FileEntry(File file, String text) {
		this.file = file;
		this.name = text;
		this.isDirectory = false;
	}

	public FileEntry(File file, String text, boolean dir) {
		this.file = file;
		this.name = text;
		this.isDirectory = dir;
	}
}
