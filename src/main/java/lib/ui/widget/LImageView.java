package lib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 이미지를 표시하는 ImageView
 * 캐쉬 매니저와 연동되며, 화면에서 떨어질 때 비트맵을 해제한다.
 */
public class LImageView extends ImageView
{
	/**
	 * Shared by every LImageView and set through setCacheManager.
	 */
	static ImageCache cacheManager;
	String pendingUrl = null;
	int maxWidth = 0;
	int maxHeight = 0;
	private Bitmap bitmap = null;
	private Handler handler = new ImageHandler(this);
	
	// CONSTRUCTORS
	
	public LImageView(Context context) {
		super(context);
	}

	public LImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// IMPLEMENTATIONS
	
	
	final void replaceBitmap (Bitmap bm) {
		// The previous bitmap is recycled before the new one is shown, so only the last bitmap
		// passed in stays held. bm itself is never recycled here.
		synchronized (this) {
			
			// 기존 비트맵 제거
			
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
			setImageBitmap(bm);
			bitmap = bm;
		}
	}
	
	private void recycleBitmap () {
		synchronized (this) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		}
	}
	
	
	
	
	private void cancelLoad () {
		synchronized (this) {
			if (pendingUrl != null) {
				// Drops a result already queued; ImageHandler ignores later ones, since the
				// pending URL is cleared.
				handler.removeMessages(0);
				pendingUrl = null;
			}	
		}
	}
	
	public static void setCacheManager (ImageCache manager) {
		cacheManager = manager;
	}
	
	
	
	// OVERRIDINGS
	
	@Override
	public void finalize () throws Throwable {
		cancelLoad();
		super.finalize();
	}

	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow () {
		// Detaching drops the pending URL first and then recycles the held bitmap.
		cancelLoad();
		recycleBitmap();
		super.onDetachedFromWindow();
	}

	
	// GETTER & SETTERS
	
	public void setMaxImageSize (int width, int height) {
		// Stored only. Nothing in this class reads these limits.
		maxWidth = width;
		maxHeight = height;
	}
}
