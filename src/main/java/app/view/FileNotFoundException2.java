package app.view;

/**
 * Thrown type distinct from java.io.FileNotFoundException despite the name.
 */
public class FileNotFoundException2 extends PhotoViewException {
	@Override
	public String toString() {
		return "PhotoViewFileNotFoundException";
	}
}
