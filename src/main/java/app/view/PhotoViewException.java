/*
 * Base for the view's checked exceptions, each with a fixed toString text.
 */
package app.view;

public class PhotoViewException extends Exception {
	@Override
	public String toString() {
		return "PhotoViewException";
	}
}
