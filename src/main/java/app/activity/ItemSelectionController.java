package app.activity;

import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import app.util.AndroidUtils;
import lib.resmap.StringResources;
import lib.ui.widget.AlertBuilder;

import java.util.HashMap;

/** 실행 메뉴 선택하는 창 */
public class ItemSelectionController
{
	/**
	 * Maps each lower-cased item name to its index in originalItems, so order names match
	 * regardless of case.
	 */
	private final HashMap nameIndex = new HashMap();

	/**
	 * All three arrays have the same length. currentItems is the applied order, pendingItems is
	 * the order edited in the dialog, and originalItems is the default.
	 */
	SettingItem[] originalItems, currentItems, pendingItems;
	final NumberGridView gridView;
	final LinearLayout container;

	private LBaseActivity activity;

	public ItemSelectionController(LBaseActivity activity, SettingItem[] items) {
		this.activity = activity;
		this.originalItems = items;
		this.currentItems = new SettingItem[originalItems.length];
		for (int i = 0; i < originalItems.length; ++i)
			this.currentItems[i] = originalItems[i];
		this.pendingItems = new SettingItem[originalItems.length];

		//이름, 항목 번호 매칭
		for (int i = 0; i < originalItems.length; ++i)
		{
			nameIndex.put(originalItems[i].getName().toLowerCase(), i);
		}

		gridView = new NumberGridView(this.activity);
		container = new LinearLayout(this.activity);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		container.addView(gridView);
	}

	/** 옵션창 표시 */
	public void showOptions(final ApplyCallback callback) {
		// The container is reused across dialogs and must be detached from the previous one first.
		AndroidUtils.detachView(container);

		// Edits go into a copy, so cancelling leaves currentItems unchanged.
		for (int i = 0; i < currentItems.length; ++i)
			pendingItems[i] = currentItems[i];

		gridView.setItems(3, pendingItems);

		// 대화상자 설정
		AlertBuilder dialog = new AlertBuilder(activity, 3);
		dialog.setButtonLabel(0, StringResources.getString(activity, R.string.apply));
		dialog.setButtonLabel(1, StringResources.getString(activity, R.string.reset));
		dialog.setButtonLabel(2, StringResources.getString(activity, R.string.cancel));
		dialog.setTitleAndMessage(
			StringResources.getString(activity, R.string.execution_custom) ,
			StringResources.getString(activity, R.string.execution_custom_hint));
		dialog.setButtonListener(new SelectionDialogListener(this, callback));
		dialog.setCustomView(container);

		dialog.show();
		activity.register(dialog);
	}

	/** 설정에서 불러오기 */
	public boolean applyOrder(String orderString)
	{
		// Null is treated as empty. The same string as the previous call returns false without
		// changes.
		if (orderString == null)
			orderString = "";

		//설정한 내용이 다른 경우에만 반영하기
		if (lastOrder != null && lastOrder.equals(orderString))
			return false;
		lastOrder = orderString;

		//문자열로 된 거 해석해서 순서대로 집어 넣기
        for (int i = 0; i < originalItems.length; ++i)
			pendingItems[i] = originalItems[i];

		SettingItem[] newItems = new SettingItem[originalItems.length];
		int insertIndex = 0;
		// Named items come first in the given order, and unknown names are skipped. The rest follow
		// in original order, so A,B,C,D with "c,a" gives C,A,B,D.
		String[] itemList = orderString.split(",");
		for (String itemName : itemList) {
			itemName = itemName.toLowerCase();
			if (nameIndex.containsKey(itemName)) {
				int index = (Integer)nameIndex.get(itemName);
				newItems[insertIndex++] = pendingItems[index];
				pendingItems[index] = null;
			}
		}

		//빈 것 채우기
		for (SettingItem item : pendingItems)
			if (item != null)
				newItems[insertIndex++] = item;

		//복사해 오기
        for (int i = 0; i < pendingItems.length; ++i)
            pendingItems[i] = newItems[i];

        // True only if some position in currentItems changed.
        boolean changed = false;
        for (int i = 0; i < currentItems.length; ++i)
            if (currentItems[i] != pendingItems[i]) {
                changed = true;
                currentItems[i] = pendingItems[i];
            }

        return changed;
	}

	private String lastOrder = null;

    /** 버튼 얻기 */
	public Button[] getButtons() {
		Button buttons[] = new Button[currentItems.length];
		for (int i = 0; i < currentItems.length; ++i)
			buttons[i] = currentItems[i].getButton();
		return buttons;
	}

    /** 설정에 메뉴 목록 저장하기용 문자열 만듬 */
	public String getOrderString() {
		String str = "";
		boolean changed = false;
		for (int i = 0; i < currentItems.length; ++i) {
			if (currentItems[i] != originalItems[i])
				changed = true;
			str += ((i > 0) ? "," : "") + currentItems[i].getName();
		}
		// The default order is saved as an empty string. Any other order is saved as names joined
		// by commas.
		return changed ? str : "";
	}
}
