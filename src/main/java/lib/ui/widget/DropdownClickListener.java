/*
 * Each click builds a new ActionSheet from the dropdown's width, placeholder, items and current
 * selection. It then attaches a DropdownSelectListener, which writes the chosen index back to the
 * dropdown.
 */
package lib.ui.widget;

import android.view.View;

/**
 - LDropdownBox内部的单击监听
 */
class DropdownClickListener implements View.OnClickListener {
	
	final LDropdownBox dropdown;// 外部类

	
	DropdownClickListener(LDropdownBox dropdown) {
		super();
		this.dropdown = dropdown;
	}


	@Override
	public void onClick(View v) {
		dropdown.actionSheet = new ActionSheet(dropdown.getContext(), 2, 0);
		dropdown.actionSheet.setWidthPx(dropdown.popupWidth);
		dropdown.actionSheet.setTitleAndMessage(dropdown.placeholder, null);
		dropdown.actionSheet.setItems(dropdown.items);
		dropdown.actionSheet.setCheckedItem(dropdown.selectedIndex);
		dropdown.actionSheet.setItemListener(new DropdownSelectListener(this));
		dropdown.actionSheet.show();
	}
	
	
}
