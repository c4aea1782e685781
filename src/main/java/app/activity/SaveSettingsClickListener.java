/*
 * Confirms the save dialog: closes it, configures the saver with the owner's file name, the mode,
 * a quality and one extra value, starts it, and logs a Save event named after the saver's storage.
 */
package app.activity;

import android.view.View;
import android.view.View.OnClickListener;

import lib.ui.widget.AlertBuilder;
import lib.ui.widget.LSlider;

class SaveSettingsClickListener implements OnClickListener {
    private final AlertBuilder dialog;
    private final ImageSaver saver;
    private final LSlider slider;
    private final int[] values;
    private final int mode;
    
    final HomeTab owner;

    SaveSettingsClickListener(HomeTab owner, AlertBuilder dialog, LSlider slider, int mode, ImageSaver saver, int[] values) {
    	this.owner = owner;
    	this.dialog = dialog;
    	this.slider = slider;
    	this.mode = mode;
    	this.saver = saver;
    	this.values = values;
	}
    
	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
		// Without a slider the quality stays 0; only mode 1 also stores it as the app's JPEG
		// quality.
		int quality = 0;
		if( slider != null ){
			quality = slider.getValue();
		}
		if( mode == 1 ){
			AppSettings.getInstance().setJpegQuality( quality );
		}
		// Only values[0] is passed on, and a null array gives 0.
		saver.configure( owner.fileName, mode, quality,
				( values != null ) ? values[0] : 0 );
		saver.start();
		owner.trackEvent( owner.getPageKey(), "Save."
				+ saver.getStorageName(), null, 0 );
	}
}
