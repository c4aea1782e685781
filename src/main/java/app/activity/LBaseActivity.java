/*
 * Base activity that registers with the application on create and unregisters on destroy, tracks
 * portrait orientation and fades every start and finish. Dialogs go through an overlay manager
 * that hides them on pause and destroy. Error dialogs can be posted through a message handler or
 * shown directly, and a missing activity for an intent becomes a posted error instead of an
 * exception.
 */
package app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.application.LApplication;
import app.device.DeviceInfo;
import lib.log.Logger;
import lib.ui.widget.Overlay;
import lib.ui.widget.OverlayManager;

public class LBaseActivity extends Activity {

	/**
	 * Holds every overlay passed to register, so pause and destroy can hide them.
	 */
	private OverlayManager lifecycleHelper = new OverlayManager();
	private boolean portrait = true;
	
	/**
	 * Returns true only when the stored orientation actually changes. Devices below tier 2 are
	 * forced to portrait, and since portrait starts true, they never report a change, so
	 * onRotationChanged never runs for them.
	 */
	private boolean setPortrait(boolean p)
	{
        // always portrait on low-tier devices
        if(DeviceInfo.getInstance().getTier()<2 )
        	p=true;
		
		if(p==portrait)
			return false;
		
		portrait=p;
		return true;
	}
	
	public boolean isPortrait() {
		return portrait;
	}
    
	private Handler handler=new ActivityMessageHandler(this);

	/**
	 * Walks the view tree depth first, clearing backgrounds and image drawables and detaching
	 * children, so the destroyed window's views and bitmaps can be released. AdapterView children
	 * stay attached, because AdapterView rejects removeAllViews with an
	 * UnsupportedOperationException.
	 */
	private void recycleView(View root)
	{
		if(root==null)
			return;
		
		// remove background
		root.setBackgroundDrawable(null);
		
		// traverse
		if(root instanceof ViewGroup)
		{
			ViewGroup viewRoot=(ViewGroup) root;
			
			// set child's background to null
			int nChild=viewRoot.getChildCount();

			for(int i=0; i<nChild; ++i)
				recycleView(viewRoot.getChildAt(i));
			
			// remove all child
			if(!(viewRoot instanceof AdapterView<?>))
				viewRoot.removeAllViews();
		}
		
		// remove bitmap (if any)
		if( root instanceof ImageView )
			((ImageView) root).setImageDrawable(null);			
	}
	
	public void onRotationChanged()
	{
		Logger.info(getClass(), "onRotationChanged: isPortrait="+isPortrait() );
	}
	
	public void register(Overlay helper) {
		lifecycleHelper.registerOverlay(helper,true);
	}
	public void setStatusBarVisible(boolean visible) {			
        try {
        	// The status bar counts as visible when FLAG_FULLSCREEN is clear; the flags are
        	// written only when the requested state differs, and the mask limits the change to
        	// that one flag.
        	boolean oldShowStatusBar=(getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
	        
        	Logger.verbose(getClass(),"showWindowStatusBar: showStatusBar="+visible+",oldShowStatusBar="+oldShowStatusBar);
	        if(visible != oldShowStatusBar) {
	        	Logger.verbose(getClass(),"showWindowStatusBar: setFlags="+visible);	            
	            getWindow().setFlags(visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	// posts the resource id to the handler as message 1
	public void postErrorDialog(int resId)
	{
		handler.sendMessage(handler.obtainMessage(1, resId, 0));		
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	public void showErrorDialog(int resId)
	{
		register(DialogFactory.createDialog(this, resId));
	}
	
	/**
	 * A missing target activity becomes a handler message carrying errorResId instead of an
	 * exception.
	 */
	public void startActivityOr(Intent intent, int requestCode, int errorResId) {
		try {
			// Goes through the overriding startActivityForResult, so the fade transition applies
			// here too.
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			postErrorDialog(errorResId);
		}
	}

	public void showErrorDialog(String message)
	{
		register(DialogFactory.createDialog(this, message));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// if device rotated
		if( setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) )
		{
			onRotationChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LApplication.getInstance().addActivity(this);
		setPortrait(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}
	@Override
	protected void onDestroy()
	{
		Logger.debug(getClass(),"onDestroy: "+getTaskId() );

		LApplication.getInstance().removeActivity(this);
		
        // Overlays are hidden before the view tree is stripped, and super.onDestroy runs last.
        lifecycleHelper.hideAllOverlaysOnFinish();
        
        recycleView(this.getWindow().getDecorView() );
        
        // release view references and request garbage collection
        System.gc();
        
		super.onDestroy();
	}
	@Override
	public void onPause()
	{
		super.onPause();

		Logger.debug(getClass(),"onPause: "+getTaskId() );

		lifecycleHelper.hideAllOverlays();
	}

	public void onResume()
	{
		super.onResume();
		
		Logger.debug(getClass(),"onResume: "+getTaskId() );
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent,requestCode);

		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
}
