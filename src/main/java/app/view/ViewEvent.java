/*
 * Event record dispatched by EventHandler. type selects the name used by toString, so it must be
 * between 0 and 16, the 17 entries of eventNames; any other value throws
 * ArrayIndexOutOfBoundsException there. All fields are public and can be changed after
 * construction.
 */
package app.view;

import android.graphics.Bitmap;

public class ViewEvent {
	public ViewEvent(int type, String target, Bitmap bitmap, int width, int height, int argInt, float argFloat, Object argObject) {
		this.type = type;
		this.target = target;
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
		this.argInt = argInt;
		this.argFloat = argFloat;
		this.argObject = argObject;
	}

	@Override
	public String toString() {
		return eventNames[type] +
				": target=" + target +
				",width=" + width +
				",height=" + height +
				",bitmap=" + bitmap +
				",argInt=" + argInt +
				",argFloat=" + argFloat +
				",argObject=" + argObject;
	}

	public String target;
	public Bitmap bitmap;
	public int width;
	public int height;
	public int argInt;
	public float argFloat;
	public Object argObject;
	public int type;

	/**
	 * Indexed by type, so the order of these names fixes the meaning of each type number.
	 */
	private static final String[] eventNames = {
			"None",
			"ModeIn",
			"ModeOut",
			"BitmapLoaded",
			"BitmapChanged",
			"ClipChanged",
			"ColorChanged",
			"FilterChanged",
			"FilterShapeChanged",
			"FilterBrushChanged",
			"OverlayController",

			"DrawingChanged",
			"ObjectChanged",
			"RotationChanged",
			"CropChanged",
			"ResizeChanged",

			"Tap",
	};
}
