/*
 * Out-of-memory failure while loading, reported by toString under its own text.
 */
package app.view;

public class OutOfMemoryException extends PhotoViewException {
	@Override
	public String toString() {
		return "PhotoViewOutOfMemoryException";
	}
}
