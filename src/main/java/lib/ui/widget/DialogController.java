/*
 * Controls a loading dialog. show builds and shows a fresh LoadingDialog with the current
 * settings. Closing through dismiss or closeWithCallback runs the before-close callback and then
 * dismisses. The dialog's dismiss listener then runs the after-dismiss callback and notifies the
 * overlay manager.
 */
package lib.ui.widget;

import android.content.Context;

/**
 加载中对话框的控制器。<br>
 */
public class DialogController implements Overlay {

	/** 加载框 */
	private LoadingDialog dialog;
	/** 显示时是否使后面的背景变暗*/
	private boolean dimBackground = true;
	/** 是否可取消 */
	private boolean cancelable = false;
	/** 关闭时的回调 */
	BeforeCloseListener beforeCloseListener;
	/** 关闭后的触发 */
	AfterDismissListener afterDismissListener;
	
	OverlayManager overlayManager;
	protected Context context;
	
	public DialogController(Context context) {
		super();
		this.context = context;
	}
	
	/** 显示 */
	public void show() {
		// The dim and cancel settings are read only here, so they must be set before show().
		dialog = new LoadingDialog(context,  dimBackground);
		dialog.setTitle(null);
		dialog.setCancelable(cancelable);// 设置是否可取消
		
		/* 是否可取消 */
		if (cancelable) {
			dialog.setOnCancelListener(new DialogCancelListener(this));
		}
		
		dialog.setOnDismissListener(new DialogDismissListener(this));
		dialog.show();
	}

	/** 在任务线程执行 */
	public void showWhile(Runnable task) {
		
		if(task == null)
			return;
		
		show();
		
		// The dialog is already showing when the task thread starts.
		new ControllerTaskThread(this, task).start();
	}
	
	/** 添加关闭事后监听 */
	public void setAfterDismissListener(AfterDismissListener listener) {
		afterDismissListener = listener;
	}
	
	@Override
	public void setOverlayManager(OverlayManager overlayManager) {
		this.overlayManager = overlayManager;
	}
	
	/** 设置是否使后面的背景变暗 */
	public void setDimBackground(boolean dimBackground){
		this.dimBackground = dimBackground;
	}
	
	/** 关闭回调后的关闭 */
	public void closeWithCallback() {
		
		/* 关闭前条件 */
		if (beforeCloseListener != null) {
			try {
				// Any exception from the callback is swallowed, so the dialog is still dismissed.
				beforeCloseListener.onBeforeClose(this);
			} catch (Exception e) {
			}
		}
		
		dismissDialog();
	}
	
	/** 关闭(不带参数) */
	public void dismissDialog() {
		
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
			// Clearing the reference makes later dismiss calls do nothing.
			dialog = null;
		}
	}
	
	@Override
	public void dismiss() {
		// The Overlay close path always goes through the before-close callback.
		closeWithCallback();
	}
}
