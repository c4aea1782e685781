/*
 * Decode failure, whose toString text equals FileDecodeException's.
 */
package app.view;

public class DecodeException extends PhotoViewException {
	@Override
	public String toString() {
		return "PhotoViewFileDecodeException";
	}
}
