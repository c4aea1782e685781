package lib.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.common.AppFiles;
import lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmapを保持し、purgeable化や拡縮を行う.
 */
public class PurgeableBitmap {
	//コンテキスト
	private Context context;
	//ビットマップ
	private Bitmap bitmap;
	//描画用
	private Paint paint;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public PurgeableBitmap(Context context) {
		this.context = context;
		//描画用オブジェクトを生成
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(false);
		this.paint.setFilterBitmap(true);
	}

	/**
	 * 保持しているBitmapをJPEG圧縮し、指定したサンプリング率で読み込み直す.
	 * @param sampleSize サンプリング率
	 * @return サンプリングしたBitmap(失敗時はnull)
	 */
	private Bitmap sampleBitmap(int sampleSize) {
		// Requires a held bitmap, since its config is read unguarded. Encoding to JPEG at quality
		// 90 lets the decoder apply inSampleSize, but JPEG keeps no alpha; the ARGB_8888 branch
		// below restores it. Returns null if compression fails or decoding runs out of memory.
		Logger.debug(getClass(), "_sampleBitmap: start: sampleSize=" + sampleSize);

		//最初に取得された Android Bitmap Config を取得
		Config config = bitmap.getConfig();

		byte[] data = null;

		//バイト配列へ出力
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			if (bitmap.compress(CompressFormat.JPEG, 90, os) == false) return null;

			data = os.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.debug(getClass(), "_sampleBitmap: data.length=" + data.length);

		Bitmap sampled = null;
		Bitmap result = null;

		try {
			//サンプリングを行う設定とする
			Options options = new Options();
			options.inPurgeable = true; //Bitmap破棄可能とし、Bitmapのprivate変数も含めてメモリ管理対象とする
			options.inInputShareable = true; //　上記inPurgeableが有効化されないと無効
			options.inPreferredConfig = config;
			options.inDither = false;
			options.inScaled = false;
			options.inJustDecodeBounds = false; //Bitmapオブジェクトを生成する
			options.inSampleSize = sampleSize; //縮小も利用
			sampled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			data = null;
		}

		//アルファチャンネルを含む場合
		if (config == Config.ARGB_8888 && this.bitmap.hasAlpha()) {
			//縮小後のビットマップを生成
			result = BitmapUtils.createBitmap(sampled.getWidth(), sampled.getHeight(), sampled.getConfig());
			// If no target can be allocated, the sampled image is returned without its
			// transparency.
			if (result == null) {
				Logger.debug(getClass(), "_sampleBitmap: bitmap=" + sampled);
				return sampled;
			}

			//this.bitmapよりアルファチャンネルのみの画像を取得
			Bitmap alpha = this.bitmap.extractAlpha();
			if (alpha == null) {
				result = BitmapUtils.recycleBitmap(result);
				BitmapUtils.collectGarbage();

				Logger.debug(getClass(), "_sampleBitmap: bitmap=" + sampled);
				return sampled;
			}

			//Canvasを作成
			Canvas canvas = new Canvas(result);

			//前の状態を保存
			canvas.save();

			//キャンバスの拡縮率を設定
			canvas.scale(1.0f / sampleSize, 1.0f / sampleSize);

			//パレットを作成
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);

			//アルファチャンネル画像を描画
			paint.setColor(Color.WHITE); //描画結果を白にする
			// The mask comes from the full-size bitmap, so the canvas is scaled by 1/sampleSize to
			// match sampled (an 800x600 mask at sampleSize 4 covers 200x150). The scale is restored
			// before sampled is drawn at 1:1. MULTIPLY keeps the mask's alpha and takes sampled's
			// colours, giving sampled with the original transparency.
			canvas.drawBitmap(alpha, 0, 0, paint);

			//前の状態を元に戻す
			canvas.restore();

			//描画モードを修正
			//描画色 × 描画済みのAlphaチャンネルの値の乗算を行う
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

			//前に設定した値で対象元画像を描画
			canvas.drawBitmap(sampled, 0, 0, paint);

			//不要となったBitmapを破棄
			alpha = BitmapUtils.recycleBitmap(alpha);
			BitmapUtils.collectGarbage();
			sampled = BitmapUtils.recycleBitmap(sampled);
			BitmapUtils.collectGarbage();

			//処理結果を取得
			alpha = result;
			result = null;

			Logger.debug(getClass(), "_sampleBitmap: bitmap=" + alpha);
			return alpha;
		}

		Logger.debug(getClass(), "_sampleBitmap: bitmap=" + sampled);
		return sampled;
	}

	/**
	 * 指定したサイズに拡縮したBitmapを返す.
	 * @param dstWidth 対象幅
	 * @param dstHeight 対象高さ
	 * @return 拡縮したBitmap
	 */
	public Bitmap getScaled(int dstWidth, int dstHeight) {
		Bitmap sampled = null;
		Bitmap source = null;

		if (hasBitmap()) {
			//サンプリング率を求める
			float sampleRateW = (float)getWidth() / dstWidth;
			float sampleRateH = (float)getHeight() / dstHeight;

			// Sampling happens only when both ratios are at least 2. sampleSize is the largest
			// power of two not above the smaller ratio: 4000x3000 to 500x500 gives ratios 8 and 6,
			// n = 2, sampleSize 4, a 1000x750 decode that is then drawn down to 500x500.
			if (sampleRateW >= 2.0 && sampleRateH >= 2.0) {
				double sw = Math.log10(sampleRateW);
				double sh = Math.log10(sampleRateH);

				//大きい場合のみサンプリング
				int n = (Math.min((int)(sw / Math.log10(2.0)), (int)(sh / Math.log10(2.0))));

				//調整値を求める
				int sampleSize = (int)Math.pow(2.0, n);
				//サンプリングを行う
				//一時的に利用するビットマップ(要破棄)
				sampled = sampleBitmap(sampleSize);
				if (sampled == null) return null;

				//処理対象とするビットマップ
				source = sampled;
			}
			else {
				//処理対象とするビットマップ
				source = this.bitmap;
			}

			// sampled is non-null only for the sampled copy, so the finally block discards that
			// temporary and never the held bitmap. Width and height are scaled independently, so
			// the aspect ratio is not kept.
			try {
				//縮小率を算出
				float scaleW = (float)dstWidth  / source.getWidth();
				float scaleH = (float)dstHeight / source.getHeight();

				//描画先Bitmap
				Bitmap bitmap = BitmapUtils.createBitmap(dstWidth, dstHeight, getConfig());
				// The result takes the held bitmap's config and belongs to the caller.
				if (bitmap == null) return null;

				//キャンバスを生成
				Canvas canvas = new Canvas(bitmap);
				canvas.scale(scaleW, scaleH, 0.0f, 0.0f);
				//静止画描画
				canvas.drawBitmap(source, 0, 0, paint);

				return bitmap;
			} finally {
				//不要となったBitmapを破棄
				sampled = BitmapUtils.recycleBitmap(sampled);
				BitmapUtils.collectGarbage();
			}
		}

		return null;
	}

	/**
	 * 保持しているBitmapを新しいインスタンスへ移す.
	 * @return 新しいインスタンス
	 */
	public PurgeableBitmap detach() {
		// The bitmap moves to the new instance without being recycled, and this instance is left
		// empty.
		synchronized(this) {
			//オブジェクトを生成する
			PurgeableBitmap bmp = new PurgeableBitmap(this.context);
			//保持しているbitmapを移動先に設定
			bmp.setBitmap(bitmap);
			//このインスタンスは保持しない
			bitmap = null;
			return bmp;
		}
	}

	/**
	 * Bitmapを設定する.
	 * 既に設定済みのBitmapはリサイクル済とする
	 * @param bitmap ビットマップ
	 */
	public void setBitmap(Bitmap bitmap) {
		// Never pass the bitmap already held: below SDK 11 recycle() really recycles it, and
		// hasBitmap() would then report none.
		synchronized(this) {
			//既に設定済みのBitmapを開放する
			recycle();

			this.bitmap = bitmap;
		}
	}

	/**
	 * Bitmapをpurgeableに設定する.
	 * @param config 画像形式
	 * @return 処理結果(Bitmapが設定されていない場合もtrue)
	 */
	public boolean convertToPurgeable(Config config) {
		Logger.debug(getClass(), "convertToPurgeable: start");

		if (hasBitmap() == false) return true;

		Bitmap image = null;

		// The bitmap is taken out under the lock, so the instance reports none while converting.
		// On any false return after this point it stays empty, because image has already been
		// discarded.
		synchronized(this) {
			//ビットマップを取得
			image = bitmap;
			bitmap = null;
		}

		// A null config keeps the current bitmap's format.
		if (config == null) {
			config = image.getConfig();
		}

		String file = AppFiles.getPath(this.context, "save", "tmp.dat");

		FileOutputStream os = null;
		try {
			//保存するための準備を行う
			os = new FileOutputStream(file);
			// JPEG keeps no alpha, so transparent areas are lost whatever config is requested.
			if (image.compress(CompressFormat.JPEG, 90, os) == false) return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			//一時的に利用したビットマップを破棄
			image = BitmapUtils.recycleBitmap(image);
			BitmapUtils.collectGarbage();
		}

		Logger.debug(getClass(), "convertToPurgeable: tmp image saved");

		FileInputStream is = null;
		try {
			//Bitmap変換を行う
			is = new FileInputStream(file);
			FileDescriptor fd = is.getFD();

			Options options = new Options();
			options.inPurgeable = true; //Bitmap破棄可能とし、Bitmapのprivate変数も含めてメモリ管理対象とする
			options.inInputShareable = true; //　上記inPurgeableが有効化されないと無効
			options.inPreferredConfig = config;
			options.inDither = false;
			options.inScaled = false;
			options.inJustDecodeBounds = false; //Bitmapオブジェクトを生成する
			image = BitmapFactory.decodeFileDescriptor(fd, null, options);
			if (image == null) return false;
		} catch (OutOfMemoryError e) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		synchronized(this) {
			this.bitmap = image;
		}

		Logger.debug(getClass(), "convertToPurgeable: bitmap=" + this.bitmap);

		return true;
	}

	/**
	 * 設定済みのbitmapを解放する.
	 */
	public void recycle() {
		synchronized (this) {
			bitmap = BitmapUtils.recycleBitmap(bitmap);
			BitmapUtils.collectGarbage();
		}
	}

	/**
	 * Bitmapを取得する.
	 * @return Bitmap
	 */
	public Bitmap getBitmap() {
		synchronized (this) {
			return bitmap;
		}
	}

	/**
	 * Bitmapを取り出す.
	 * @return Bitmap
	 */
	public Bitmap takeBitmap() {
		synchronized (this) {
			Bitmap bmp = this.bitmap;
			this.bitmap = null;
			return bmp;
		}
	}

	/**
	 * 設定済みのBitmapがあるかを調べる.
	 * @return true=あり、false=なし
	 */
	public boolean hasBitmap() {
		synchronized (this) {
			// A recycled bitmap counts as none, so the getters below give 0 and ARGB_8888 for it.
			return (this.bitmap != null  && this.bitmap.isRecycled() == false);
		}
	}

	/**
	 * Bitmapの幅を取得する.
	 * @return 幅
	 */
	public int getWidth() {
		synchronized (this) {
			return (hasBitmap() ? this.bitmap.getWidth() : 0);
		}
	}

	/**
	 * Bitmapの高さを取得する.
	 * @return 高さ
	 */
	public int getHeight() {
		synchronized (this) {
			return (hasBitmap() ? this.bitmap.getHeight() : 0);
		}
	}

	/**
	 * Bitmapの形式を取得する.
	 * @return 形式
	 */
	public Config getConfig() {
		synchronized (this) {
			return (hasBitmap() ? this.bitmap.getConfig() : Config.ARGB_8888);
		}
	}
}
