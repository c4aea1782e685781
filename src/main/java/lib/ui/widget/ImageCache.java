package lib.ui.widget;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 - 图片缓冲接口
 */
public interface ImageCache {
	
	/** 加载图片
	 - @param key 标志
	 - @param maxWidth 最大宽度
	 - @param maxHeight 最大高度
	 - @return
	 */
	public Bitmap loadBitmap(String key, int maxWidth, int maxHeight);
	
	/** 请求加载图片
	 - @param key 标志
	 - @param callback 回调处理器
	 */
	public void requestBitmap(String key, Handler callback);
}
