/*
 * Declares static JNI entry points into one native library, which is loaded when the class is
 * initialised. If loading fails, the error is only printed, and each later call to these native
 * methods throws UnsatisfiedLinkError. Most methods take a source bitmap and a destination bitmap
 * plus their own parameters. The histogram methods take caller-supplied long arrays.
 */
package lib.image.filter.jni;

import android.graphics.Bitmap;

public class LNativeFilter {

	static {
		try
		{
			System.loadLibrary("IUDeskImageFilter");
		}catch( UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	/// Flip X
	public static native void applyFlipX(Bitmap in, Bitmap out);
	
	/// Flip Y
	public static native void applyFlipY(Bitmap in, Bitmap out);

	/// Pixelate
	public static native void applyPixelate(Bitmap in, Bitmap out, int level);

	/// StackBlur
	public static native void applyStackBlur(Bitmap in, Bitmap out, int level);

	/// Sketch
	public static native void applySketch(Bitmap in, Bitmap out, int level);

	/// Oil Paint
	public static native void applyOilPaint(Bitmap in, Bitmap out, int r, int iteration);

	/// Red Eye Remove
	public static native void applyRedEyeFull(Bitmap in, Bitmap out, float threshold);

	/// Color Replacement
	public static native void applyColorReplacement(Bitmap in, Bitmap out, int[] x, int[] y, int[] radius);

	/// Luminance Replacement
	public static native void applyLumaReplacement(Bitmap in, Bitmap out, int[] lumamap);
	
	/// Sobel
	public static native void applySobel(Bitmap in, Bitmap out, int radius, float alpha);

	/// ConvolutionMatrix
	public static native void applyConvolutionMatrix(Bitmap in, Bitmap out, int[] pConvoMat, int threshold, int factor);

	/// 히스토그램 데이터 획득(RGB)
	public static native void getHistogramRGB(Bitmap in, long[] rarr, long[] garr, long[] barr);

	/// 히스토그램 데이터 획득(Luminance(Y))
	public static native void getHistogramY(Bitmap in, long[] yarr);

	/**
	 * Takes three bitmaps and two file paths.
	 */
	public static native void mergeBitmap(Bitmap inData, Bitmap blurData, Bitmap outData, String alhpaFile, String editMaskFile);
	/**
	 * Takes one bitmap and a file path, and returns a boolean.
	 */
	public static native boolean storeAlpha(Bitmap inBitmap,String saveMaskPath);
}
