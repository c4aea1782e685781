/*
 * File decoding failure, reported as "PhotoViewFileDecodeException" by toString.
 */
package app.view;

public class FileDecodeException extends PhotoViewException {
	@Override
	public String toString() {
		return "PhotoViewFileDecodeException";
	}
}
