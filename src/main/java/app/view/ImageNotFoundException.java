/*
 * Subclass of PhotoViewException whose toString gives a fixed name and no message.
 */
package app.view;

/**
 * Thrown when the image is missing or cannot be opened; not a java.io.FileNotFoundException.
 */
public class ImageNotFoundException extends PhotoViewException {
	@Override
	public String toString() {
		return "PhotoViewFileNotFoundException";
	}
}
