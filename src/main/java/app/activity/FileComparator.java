/*
 * Orders files for the browser: any directory sorts before any non-directory, and within each
 * group names are compared with String.compareTo. That comparison is case-sensitive, so "Zeta"
 * comes before "alpha".
 */
package app.activity;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator {
	final FileBrowser browser;

	FileComparator(FileBrowser browser) {
		this.browser= browser;
	}

	public int compareFiles(File v1, File v2) {
		if (v1.isDirectory()) {
			if (v2.isDirectory()) {
				return v1.getName().compareTo(v2.getName());
			} else {
				return -1;
			}
		} else {
			if (v2.isDirectory()) {
				return 1;
			} else {
				return v1.getName().compareTo(v2.getName());
			}
		}
	}

	@Override
	public int compare(Object v1, Object v2) {
		return compareFiles((File) v1, (File) v2);
	}
}
