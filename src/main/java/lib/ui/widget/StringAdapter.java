/*
 * BaseAdapter whose items must also supply display text through getItemText.
 */
package lib.ui.widget;

import android.widget.BaseAdapter;

public abstract class StringAdapter extends BaseAdapter {

	
	/** 获取选项的文字
	 - @param position
	 - @return
	 */
	public abstract String getItemText(int position) ;
}
