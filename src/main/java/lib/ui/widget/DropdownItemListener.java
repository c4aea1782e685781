package lib.ui.widget;

/**
 * Called after the selection is stored and the label is updated.
 */
public interface DropdownItemListener {
	
	
	/** 单击监听
	 - @param view 控件
	 - @param index 选项索引
	 */
	public void onItemClick(LDropdownBox view, int index);
}
