/*
 * Handles what-0 messages whose obj is an image key. The bitmap is loaded from the cache at the
 * view's maximum size only if the key still equals the view's pendingUrl. Otherwise a result for
 * an older request is dropped.
 */
package lib.ui.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import lib.log.Logger;

/** 图片加载后的处理器 */
class ImageHandler extends Handler {
	
	final LImageView view; // 外部类图片控件
	
	
	ImageHandler(LImageView view) {
		super();
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		if(msg.what == 0) {
			
			// Locking the view keeps the check on pendingUrl and its clearing together as one
			// step.
			synchronized (view) {
				
				/* 判断是否还是期望图片 */
				if(view.pendingUrl != null && view.pendingUrl.equals(msg.obj)) {
					Logger.debug(LImageView.class, "handleMessage: "+view+",key="+view.pendingUrl );
					Bitmap bitmap =  LImageView.cacheManager.loadBitmap(view.pendingUrl, view.maxWidth, view.maxHeight);
					if(bitmap != null) {
						view.replaceBitmap(bitmap);
					}
					view.pendingUrl = null;// 清空期望
				}
			}
		}
		
		
	}

}
