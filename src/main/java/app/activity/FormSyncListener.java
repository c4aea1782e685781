/*
 * Button callback for the tag edit dialog that moves values between a tag set and the edit fields
 * in a table. Each tag's index doubles as the view id of its field, so fields are found by
 * findViewById and tags without a field are skipped. Button 0 copies field text into the tags and
 * closes the dialog; button 1 restores original values, rechecks the box and shows the panel,
 * leaving the dialog open.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import lib.image.metadata.ExifTagSet;
import lib.image.metadata.TagEntry;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonClickCallback;

class FormSyncListener implements ButtonClickCallback {
    private final ExifTagSet store;
    private final TableLayout table;
    private final TextView panel;
    private final CheckBox checkBox;

    final HomeTab owner;

    FormSyncListener(HomeTab homeTab, ExifTagSet dataSet, TableLayout tableLayout, CheckBox cb, TextView tv){
      owner = homeTab;
      store = dataSet;
      table = tableLayout;
      checkBox = cb;
      panel = tv;
    }

    @Override
    public void onButtonClick(AlertBuilder alertBuilder, int which) {
        if(which == 0){
            for(TagEntry tag : (List<TagEntry>) store.getEntries()){
                EditText edit = ( EditText )table.findViewById( tag.getIndex() );
                if(edit != null){
                    tag.setValue( edit.getText().toString() );
                }
            }
        } else if(which == 1){
            for(TagEntry tag : (List<TagEntry>) store.getEntries()){
                EditText edit = ( EditText )table.findViewById( tag.getIndex() );
                if(edit != null){
                    edit.setText( tag.getOriginalValue() );
                }
            }
            checkBox.setChecked(true);
            panel.setVisibility( View.VISIBLE );
            // the dialog stays open after a reset
            return;
        }
        // Reached for button 0 and for any index other than 1.
        alertBuilder.dismissDialog();
    }
}
