package lib.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;

import lib.log.Logger;

/**
 * Bitmap操作のユーティリティ.
 */
public class BitmapUtils {
	/**
	 * サンプリング率を求める.
	 * @param width 対象とするビットマップの幅
	 * @param height 対象とするビットマップの高さ
	 * @param maxPixels 最大のピクセル数
	 * @return サンプリング率
	 */
	public static int calculateSampleSize(int width, int height, long maxPixels) {
		// Returns 1 when there is no limit (maxPixels of 0 or less) or the image already fits.
		// Otherwise it returns the smallest power of two s not below sqrt(w*h/maxPixels). For
		// example, 4000x3000 with a limit of 1,000,000 gives a ratio of 3.46; n = 1 gives 2, which
		// is below the ratio, so the result is 4 (1000x750).
		if (maxPixels <= 0 || (width * height) < maxPixels) return 1;

		//サンプリング率を求める
		double sampleSizeRate = Math.sqrt((float)width * height / maxPixels);

		double sampleSizeLog10 = Math.log10(sampleSizeRate);

		//大きい場合のみサンプリング
		int n = (int)(sampleSizeLog10 / Math.log10(2.0));
		//求めるサンプリング率
		int sampleSize = (int)Math.pow(2.0, n);

		//指定したサンプリング率以下になっているかを調べる
		if (sampleSize < sampleSizeRate) {
			sampleSize += sampleSize;
		}

		Logger.debug(BitmapUtils.class, "getSampleSize: sampleSize=" + sampleSize);

		return sampleSize;
	}

	/**
	 * ビットマップを生成する.
	 * @param width 幅
	 * @param height 高さ
	 * @param config 形式
	 * @return ビットマップ
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		try {
			// Only OutOfMemoryError becomes null; other exceptions from Bitmap.createBitmap still
			// propagate.
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Bitmapをリサイクルする.
	 * @param target 対象とするBitmap
	 * @return 常に null
	 */
	public static Bitmap recycleBitmap(Bitmap target) {
		// From SDK 11 on, nothing is recycled and the reference is only dropped. It always returns
		// null, so callers clear their variable by assigning the result.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (target != null) {
				target.recycle();
			}
		}
		return null;
	}

	/**
	 * ビットマップを回転する.
	 * @param source 対象とするビットマップ
	 * @param rotation 回転角
	 * @return 回転後のBitmap
	 */
	public static Bitmap rotate(Bitmap source, float rotation) {
		Bitmap bmp = null;

		//指定した回転角に応じたサイズを求める
		int width  = source.getWidth();
		int height = source.getHeight();
		int[] size = getBoundingSize(width, height, rotation);

		//回転後のBitmapを生成
		bmp = createBitmap(size[0], size[1], source.getConfig());
		if (bmp == null) return null;

		//描画範囲のオフセットを求める
		float dx = (size[0] - width) / 2f;
		// These offsets put the source's centre on the canvas centre used by the rotation: 100x50
		// at 90° gives a 50x100 canvas with dx = -25 and dy = 25. It is drawn with no paint, so
		// unfiltered.
		float dy = (size[1] - height) / 2f;

		//キャンバスを生成
		Canvas cs = new Canvas(bmp);
		//キャンバスの中央を中心として回転させる
		cs.rotate(rotation, size[0] / 2f, size[1] / 2f);
		//元の画像を描画
		cs.drawBitmap(source, dx, dy, null);

		return bmp;
	}

	/**
	 * ビットマップを指定したサイズに収まるように修正する.
	 * @param source 対象とするビットマップ
	 * @param maxWidth 最大の幅
	 * @param maxHeight 最大の高さ
	 * @return 変換されたビットマップ
	 */
	public static Bitmap scaleToFit(Bitmap source, int maxWidth, int maxHeight) {
		//表示するピクセルサイズを取得
		int width = source.getWidth();
		int height = source.getHeight();
		//配置するための情報
		Bitmap bmp = null;

		//指定サイズより幅・高さが大きい場合に縮小処理を行う
		if (maxWidth >= width && maxHeight >= height) {

			// Even when no scaling is needed, a mutable copy is returned, so the result is never
			// source itself.
			try {
				//縮小する必要がないのでこのまま利用
				bmp = source.copy(source.getConfig(), true);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
		else {
			//縮尺率を計算
			float dw = (float)maxWidth / width;
			// The smaller ratio keeps the aspect ratio, and sizes are truncated: 400x200 into
			// 100x100 gives sr 0.25 and 100x50.
			float dh = (float)maxHeight / height;
			//縮小率
			float sr = Math.min(dw, dh);

			//縮小後のビットマップを生成
			bmp = createBitmap((int)(width * sr), (int)(height * sr), source.getConfig());
			if (bmp == null) return null;

			//キャンバスを生成
			Canvas cs = new Canvas(bmp);
			//キャンバスの縮小率を設定
			cs.scale(sr, sr);

			//パレットを生成
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			//縮小した画像を描画
			cs.drawBitmap(source, 0f, 0f, paint);
		}

		return bmp;
	}

	/**
	 * ビットマップをクロップする.
	 * @param source 対象となるビットマップ
	 * @param x X座標
	 * @param y Y座標
	 * @param width 画像の幅
	 * @param height 画像の高さ
	 * @param m 変形行列
	 * @param filter 設定値
	 * @return クロップ後のビットマップ
	 */
	public static Bitmap crop(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
		Bitmap bmp = null;

		try {
			//予期せぬ障害の回避のためTry-Catchする
			bmp = Bitmap.createBitmap(source, x, y, width, height, m, filter);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			//メモリエラーが発生したのでnullを返す
			return null;
		}

		return bmp;
	}

	/**
	 * ビットマップのコピーを行う.
	 * @param source 対象とするビットマップ
	 * @param config 形式
	 * @param mutable 設定値
	 * @return コピーしたビットマップ
	 */
	public static Bitmap copyBitmap(Bitmap source, Config config, boolean mutable) {
		Bitmap bmp = null;

		try {
			//予期せぬ障害の回避のためTry-Catchする
			bmp = source.copy(config, mutable);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			//メモリエラーが発生したのでnullを返す
			return null;
		}
		return bmp;
	}

	/**
	 * ガーベジコレクションを実行する.
	 */
	public static void collectGarbage() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			System.gc();
		}
	}

	/**
	 * rectを(centerX, centerY)を中心とする幅width・高さheightの矩形とし、boundsの内側に収まるように設定する.
	 * @param rect 設定先の矩形
	 * @param bounds 収める範囲の矩形
	 * @param centerX 中心のX座標
	 * @param centerY 中心のY座標
	 * @param width 幅
	 * @param height 高さ
	 * @param keepAspect 縦横比を保つか
	 */
	public static void centerInside(Rect rect, Rect bounds, int centerX, int centerY, int width, int height, boolean keepAspect) {
		// With keepAspect both sides shrink by one ratio; otherwise each side is clamped on its
		// own. The size is only ever reduced.
		if (keepAspect) {
			if (width > bounds.width() || height > bounds.height()) {
				float wr = (float)bounds.width() / width;
				float hr = (float)bounds.height() / height;
				float r = Math.min(wr, hr);

				width = (int)(r * width);
				height = (int)(r * height);
			}
		}
		else {
			if (width > bounds.width()) {
				width = bounds.width();
			}
			if (height > bounds.height()) {
				height = bounds.height();
			}
		}

		rect.left = centerX - width / 2;
		rect.top = centerY - height / 2;
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;

		int dx = 0;
		int dy = 0;

		// The rect is then shifted back inside bounds. For bounds (0,0,100,100), centre (90,50) and
		// 40x40, the start is (70,30,110,70); the right edge overflows by 10, giving
		// (60,30,100,70).
		if (rect.left < bounds.left) {
			dx = bounds.left - rect.left;
		}
		else if (rect.right > bounds.right) {
			dx = bounds.right - rect.right;
		}

		if (rect.top < bounds.top) {
			dy = bounds.top - rect.top;
		}
		else if (rect.bottom > bounds.bottom) {
			dy = bounds.bottom - rect.bottom;
		}

		rect.offset(dx, dy);
	}

	/**
	 * 回転させた場合の外接矩形のサイズを取得する
	 * @param width 幅
	 * @param height 高さ
	 * @param degree 角度
	 * @return 幅・高さの配列
	 */
	public static int[] getBoundingSize(int width, int height, float degree) {
		//長方形の配列
		int[] rect = null;

		//各点の原点に対する位置座標
		PointF[] pt = {
				new PointF(-width / 2f, height / 2f),
				new PointF(width / 2f, height / 2f),
				new PointF(-width / 2f, -height / 2f),
				new PointF(width / 2f, -height / 2f),
		};

		//回転角をラジアンに変換
		double rad = Math.PI * degree / 180.0;
		//回転角のコサインを求める
		float rcos = (float)Math.cos(rad);
		//回転角のサインを求める
		float rsin = (float)Math.sin(rad);

		//最小・最大座標を求める
		float minX = 0f;
		float maxX = 0f;
		float minY = 0f;
		float maxY = 0f;

		// The box spans the extremes of the four rotated corners, truncated to int: 100x50 gives
		// 50x100 at 90° and about 106x106 at 45°.
		for (int i = 0; i < pt.length; i++) {
			float x = pt[i].x;
			float y = pt[i].y;

			//回転後の座標を求める(2x2の回転行列を利用)
			float nx = x * rcos + y * rsin;
			float ny = x * -rsin + y * rcos;

			// The first corner seeds all four extremes, so the initial zeros never count.
			if (i == 0) {
				//最初のみ全てを統一
				minX = nx;
				maxX = nx;
				minY = ny;
				maxY = ny;
			}
			else {
				//最小・最大座標を求める
				minX = Math.min(minX, nx);
				minY = Math.min(minY, ny);
				maxX = Math.max(maxX, nx);
				maxY = Math.max(maxY, ny);
			}
		}

		//長方形の配列
		rect = new int[] {(int)(maxX - minX), (int)(maxY - minY)};

		Logger.debug(BitmapUtils.class, "getBoundingSize: width=" + width + ",height=" + height + ",rect=" + rect[0] + "," + rect[1]);

		return rect;
	}
}
