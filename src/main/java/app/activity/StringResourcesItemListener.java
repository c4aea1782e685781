/*
 * ActionSheet item listener on the HomeTab that maps rows to StringResources calls. Each call
 * returns a boolean, which picks either the success toast or the failure toast from paired string
 * resources.
 */
package app.activity;

import android.content.Context;
import lib.resmap.StringResources;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.ItemClickListener;
import lib.ui.widget.ToastHelper;

class StringResourcesItemListener implements ItemClickListener {
    final HomeTab owner;
    private final Context context;

    StringResourcesItemListener(HomeTab homeTab, Context context) {
        owner = homeTab;
        // StringResources and ToastHelper receive this stored context, not the sheet.
        this.context = context;
	}


    /**
     * Items 0, 1 and 2 export, load and unload the string resources and toast success or failure;
     * any other index only closes the sheet.
     */
    @Override
    public void onItemClick(ActionSheet actionSheet, int itemIndex) {
    	// The sheet stays open after items 0 to 2, so several of them can run in turn.
    	if( itemIndex == 0 ){
    		// A new ToastHelper is built for each message, from the stored context.
    		if( StringResources.export( context ) ){
    			new ToastHelper( context).showResourceToast( R.string.strings_export_success );
	        }else{
	        	new ToastHelper( context ).showResourceToast( R.string.strings_export_failure );
	        }
    	} else if( itemIndex == 1 ){
	    	// Same pattern as export: only the boolean result decides which toast text is shown.
	    	if( StringResources.load( context ) ){
	    		new ToastHelper( context).showResourceToast( R.string.strings_load_success );
	        }else{
	        	new ToastHelper( context ).showResourceToast( R.string.strings_load_failure );
	        }
    	} else if( itemIndex == 2 ){
	    	if( StringResources.unload( context ) ){
	    		new ToastHelper( context).showResourceToast( R.string.strings_unload_success );
	        }else{
	        	new ToastHelper( context ).showResourceToast( R.string.strings_unload_failure );
	        }
    	} else {
    	    // This is the only branch that dismisses the sheet.
    	    actionSheet.dismissDialog();
    	}
    }
}
