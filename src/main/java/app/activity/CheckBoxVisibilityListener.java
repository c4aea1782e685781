/*
 * Ties a check box to a tag set's dirty flag and a details view: each click reads the box's
 * checked state and sets both the flag and the view's visibility to match it.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import lib.image.metadata.ExifTagSet;

class CheckBoxVisibilityListener implements OnClickListener {
    private final CheckBox checkBox;
    private final ExifTagSet store;
    private final TextView details;

    final HomeTab owner;

    CheckBoxVisibilityListener(HomeTab homeTab, CheckBox cb, ExifTagSet dataSet, TextView tv){
        owner = homeTab;
        checkBox = cb;
        store = dataSet;
        details = tv;
    }
    
    @Override
    public void onClick(View v) {
        if(checkBox.isChecked()){
            store.setDirty(true);
            details.setVisibility(View.VISIBLE);
        }else{
            store.setDirty(false);
            details.setVisibility(View.INVISIBLE);
        }
    }
}
