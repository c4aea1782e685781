package lib.ui.widget;

/** 控制器内部回调接口 */
public interface BeforeCloseListener {
	
	/**
	 - 
	 - @param controller
	 */
	public void onBeforeClose(DialogController controller);
}
