/*
 * Handles a pick from the dropdown's ActionSheet. It closes the sheet, stores the index, updates
 * the label and forwards the pick to the dropdown's item listener.
 */
package lib.ui.widget;

/**
 - LDropdownBox内部的选择监听
 */
class DropdownSelectListener implements ItemSelectListener {
	
	final DropdownClickListener clickHandler;// 外部类
	
	
	DropdownSelectListener(DropdownClickListener clickHandler) {
		super();
		this.clickHandler = clickHandler;
	}

	@Override
	public void onItemSelected(ActionSheet sheet, int index) {
		
		sheet.dismissDialog();
		
		/* 记录选中的选项 */
		clickHandler.dropdown.selectedIndex = index;
		
		/* 设置标签文字 */
		if (index >= 0 && index < clickHandler.dropdown.items.length) {
			clickHandler.dropdown.setText(clickHandler.dropdown.items[index]);
		}
		
		/* 调用外部点击监听器 */
		if (clickHandler.dropdown.onItemClickListener != null) {
			clickHandler.dropdown.onItemClickListener.onItemClick(clickHandler.dropdown, index);
		}
	}

}
