/*
 * Routes a click on a settings item by its link: a key starting with '@' goes to the owner's menu
 * action handler, and any other key is navigated to.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

class LinkClickListener implements OnClickListener{
	final HomeTab owner;
	private final SettingItem source;

	LinkClickListener(HomeTab owner, SettingItem source){
		this.owner = owner;
		this.source = source;
	}
	@Override
	public void onClick(View v) {
		String key = source.getLink();
		if( key.startsWith("@") ){
			owner.onMenuAction( key );
		}else{
			owner.navigate( key );
		}
	}

}
