/*
 * Title-less dialog whose only content is an ImageView with an animation background. Dimming is
 * set to half strength and turned off when diminable is false.
 */
package lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 - 加载中对话框
 */
class LoadingDialog extends Dialog {
	
	/** 动画视图 */
	private ImageView imageView;
	
	public LoadingDialog(Context context, boolean diminable) {
		super(context, R.style.progress_dialog);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/* 加载动画 */
		imageView = new ImageView(context);
		imageView.setBackgroundResource(R.anim.loading_dialog);
		setContentView(imageView);
		
		/* 背景变暗 */
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// dimAmount has effect only while FLAG_DIM_BEHIND is set, so clearing the flag below
		// disables dimming.
		params.dimAmount = 0.5f;
		this.getWindow().setAttributes(params);
		
		/* 设置不变暗 */
		if (!diminable) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
	
	/**
	 * Starts the animation on the window focus change instead of in the constructor. The cast
	 * requires the background resource to be an AnimationDrawable.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		((AnimationDrawable)imageView.getBackground()).start();
	}

}
