/*
 * A vertical view hosting a photo viewer and a set of panels keyed by page key, with one shown at
 * a time. init builds a header and a horizontal row made of a weighted content pane and a hidden
 * side panel. The content pane holds a column of top, photo and bottom frames plus an ad view, and
 * relayout moves the photo frame and ad between positions by orientation. Panels are registered
 * with addTab and switched with showTab. Activity results, new intents, pause, resume and teardown
 * are fanned out across every registered panel, each call wrapped so one throwing panel does not
 * stop the rest. The photo view's context is cast to LBaseActivity for dialogs, orientation and
 * starting activities, so the host must be such an activity.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import app.ad.LAdView;
import app.common.AnalyticsTracker;
import app.database.AppDatabase;
import app.util.AndroidUtils;
import app.view.PhotoView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.log.Logger;

public class PhotoTabView extends LinearLayout{
	private FrameLayout topFrame;
	private PhotoView photoView;
	private FrameLayout bottomFrame;
	private FrameLayout toolbarFrame;
	
	private LAdView adView;
	private AnalyticsTracker tracker;
	private String trackPrefix;
	
	/**
	 * These params are kept as fields because relayout mutates and reapplies them on each call
	 * instead of creating new ones.
	 */
	private LinearLayout.LayoutParams adParams;
	private LinearLayout.LayoutParams bottomParams;
	private LinearLayout.LayoutParams photoParams;
	private LinearLayout.LayoutParams contentParams;
	private FrameLayout headerFrame;
	private LinearLayout contentPane;
	private LinearLayout sidePanel;
	private LinearLayout mainColumn;
	private FrameLayout photoFrame;
	
	/**
	 * Raw map from page key to BasePhotoPanel. Adding a panel under an existing key replaces the
	 * earlier one. HashMap order is unspecified, so broadcasts reach panels in no fixed order.
	 */
	private HashMap tabs=new HashMap();
	/**
	 * The panel currently shown, which stays null until showTab first succeeds.
	 */
	private BasePhotoPanel currentTab;
	
	public PhotoTabView(Context context){
		super(context);
		init(context);
	}
	
	public PhotoTabView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	
	public PhotoTabView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init(context);
	}
	
	private void init(Context context){
		setOrientation(VERTICAL);
		
		Resources res=context.getResources();
		// The same weight-1, match-parent params object is passed to several addView calls below.
		LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		linearParams.weight=1;
		
		LinearLayout.LayoutParams wrapParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		headerFrame=new FrameLayout(context);
		addView(headerFrame,wrapParams);
		
		LinearLayout contentLayout=new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(contentLayout,linearParams);
		
		contentParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentParams.weight=1;
		contentPane=new LinearLayout(context);
		contentPane.setOrientation(VERTICAL);
		contentLayout.addView(contentPane,contentParams);
		
		sidePanel=new LinearLayout(context);
		sidePanel.setOrientation(VERTICAL);
		// One pixel of left padding over the half-transparent grey background shows as a thin
		// divider beside the content pane.
		sidePanel.setPadding(1,0,0,0);
		sidePanel.setBackgroundColor(0x80999999);
		contentLayout.addView(sidePanel,linearParams);
		// Starts hidden so it takes no space in portrait despite its weight; relayout makes it
		// visible otherwise.
		sidePanel.setVisibility(View.GONE);
		
		mainColumn=new LinearLayout(context);
		mainColumn.setOrientation(VERTICAL);
		contentPane.addView(mainColumn,linearParams);
		
		topFrame=new FrameLayout(context);
		int topPadding=res.getDimensionPixelSize(R.dimen.f_photo_tab_content_default_sidePadding);
		topFrame.setPadding(topPadding,0,topPadding,0);
		mainColumn.addView(topFrame,wrapParams);
		
		photoParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		photoParams.weight=1;
		photoFrame=new FrameLayout(context);
		photoFrame.setBackgroundColor(Color.BLACK);
		int photoPadding=res.getDimensionPixelSize(R.dimen.f_photo_tab_content_default_photoPadding);
		photoFrame.setPadding(photoPadding,photoPadding,photoPadding,photoPadding);
		mainColumn.addView(photoFrame,photoParams);
		
		bottomParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Weight 0 keeps the bottom frame at its content height in portrait. relayout raises the
		// weight to 1 in the other arrangement.
		bottomParams.weight=0;
		bottomFrame=new FrameLayout(context);
		int bottomPadding=res.getDimensionPixelSize(R.dimen.f_photo_tab_content_default_bottomPadding);
		bottomFrame.setPadding(bottomPadding,bottomPadding,bottomPadding,0);
		mainColumn.addView(bottomFrame,bottomParams);
		
		LinearLayout imageLayout=new LinearLayout(context);
		imageLayout.setOrientation(LinearLayout.VERTICAL);
		photoFrame.addView(imageLayout,linearParams);
		
		photoView=new PhotoView(context);
		imageLayout.addView(photoView,linearParams);
		
		toolbarFrame=new FrameLayout(context);
		imageLayout.addView(toolbarFrame,wrapParams);
		
		adParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		adView=new LAdView(context,0);
		contentPane.addView(adView,adParams);
		
		// Sets the initial arrangement for the current orientation. This reads the activity
		// through photoView's context, so photoView must already exist.
		relayout();
	}
	
	/**
	 * There are two arrangements. In portrait, the
	 * photo sits in the main column between the top and bottom frames, and the ad goes below that
	 * column. Otherwise the content pane shrinks to a fixed width, the photo moves into the side
	 * panel, the bottom frame fills the column, and the ad moves to the top.
	 */
	private void relayout(){
		if(isPortrait()){
			contentParams.weight=1;
			contentParams.width=LayoutParams.MATCH_PARENT;
			contentPane.setLayoutParams(contentParams);
			
			sidePanel.setVisibility(View.GONE);
			
			// A view can have only one parent, so the frame is detached before re-adding. Index 1
			// puts it between topFrame at 0 and bottomFrame.
			AndroidUtils.detachView(photoFrame);
			mainColumn.addView(photoFrame,1,photoParams);
			
			bottomParams.height=LayoutParams.WRAP_CONTENT;
			bottomParams.weight=0;
			bottomFrame.setLayoutParams(bottomParams);
			
			AndroidUtils.detachView(adView);
			// Index 1 places the ad after mainColumn, at the bottom of the content pane.
			contentPane.addView(adView,1,adParams);
		}
		else{
			Resources res=getContext().getResources();
			contentParams.weight=0;
			// A fixed width with weight 0 lets the side panel, still weighted 1, take the
			// remaining width for the photo.
			contentParams.width=res.getDimensionPixelSize(R.dimen.f_photo_tab_content_side_width);
			contentPane.setLayoutParams(contentParams);
			
			sidePanel.setVisibility(View.VISIBLE);
			
			AndroidUtils.detachView(photoFrame);
			sidePanel.addView(photoFrame,photoParams);
			
			bottomParams.height=LayoutParams.MATCH_PARENT;
			bottomParams.weight=1;
			bottomFrame.setLayoutParams(bottomParams);
			
			AndroidUtils.detachView(adView);
			// Index 0 puts the ad above mainColumn.
			contentPane.addView(adView,0,adParams);
		}
	}
	
	public FrameLayout getHeaderFrame(){
		return headerFrame;
	}

	public void showErrorDialog(int resId){
		LBaseActivity activity=(LBaseActivity)photoView.getContext();
		activity.showErrorDialog(resId);
	}

	public void dispatchActivityResult(int requestCode,int resultCode,Intent intent){
		// Every registered panel receives every result, visible or not. A panel that throws is
		// skipped without affecting the others.
		Iterator i=tabs.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry e=(Map.Entry)i.next();
			try{
				BasePhotoPanel child=(BasePhotoPanel)e.getValue();
				child.onActivityResult(requestCode,resultCode,intent);
			}catch(Exception e2){}
		}
	}
	
	public void startActivityForResult(Intent intent,int requestCode,int errorResId){
		LBaseActivity activity=(LBaseActivity)photoView.getContext();
		// Routes through the hosting activity, so results return to that activity rather than
		// directly to this view.
		activity.startActivityOr(intent,requestCode,errorResId);
	}

	public void addTab(BasePhotoPanel child){
		String id=child.getPageKey();
		tabs.put(id,child);
		Logger.debug(getClass(),"addTab: id="+id+",child="+child);
	}
	
	public void showTab(String tab){
		Logger.debug(getClass(),"showTab: tab="+tab);
		
		BasePhotoPanel newTab=(BasePhotoPanel)tabs.get(tab);
		// Showing the current panel again, or asking for an unregistered key, does nothing and
		// tracks no page. Calling showTab twice with the same key logs one page view.
		if(newTab!=null&&newTab!=currentTab){
			if(currentTab!=null){
				try{
					currentTab.hide();
				}catch(Exception e){}
			}
			
			try{
				newTab.show();
			}catch(Exception e){}
			
			// Updated even if show() threw, so later hide, reload and back handling target the new
			// panel.
			currentTab=newTab;
			trackPage(tab,null);
		}
	}
	
	public void trackPage(String page,String subPage){
		// Nothing is tracked until setGoogleAnalytics supplies a tracker. With prefix /edit, page
		// color and subPage hue the path is /edit/color/hue; a null subPage gives /edit/color.
		if(tracker!=null){
			String path=trackPrefix+"/"+page;
			if(subPage!=null){
				path+="/"+subPage;
			}
			tracker.trackPage(path);
		}
	}
	
	public void trackEvent(String category,String action,String label,int value){
		if(tracker!=null){
			tracker.trackEvent(category,action,label,value);
		}
	}
	
	public FrameLayout getTopFrame(){
		return topFrame;
	}
	
	public void postErrorDialog(int resId){
		LBaseActivity activity=(LBaseActivity)photoView.getContext();
		activity.postErrorDialog(resId);
	}
	
	public void showTabLater(String tab){
		// Posting defers the runnable to the view's message queue, so it runs after the current
		// call returns rather than immediately.
		post(new TabTitleRunnable(this,tab));
	}
	
	public FrameLayout getPhotoFrame(){
		return photoFrame;
	}
	
	public void showErrorDialog(String message){
		LBaseActivity activity=(LBaseActivity)photoView.getContext();
		activity.showErrorDialog(message);
	}

	public FrameLayout getBottomFrame(){
		return bottomFrame;
	}
	
	public FrameLayout getToolbarFrame(){
		return toolbarFrame;
	}
	
	public PhotoView getPhotoView(){
		return photoView;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	public void refresh(){
		// The layout is rearranged first so the current panel reloads into the new arrangement.
		relayout();
		if(currentTab!=null){
			currentTab.reload();
		}
	}

	public boolean isPortrait(){
		LBaseActivity activity=(LBaseActivity)photoView.getContext();
		return activity.isPortrait();
	}

	public void dispatchNewIntent(){
		Iterator i=tabs.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry e=(Map.Entry)i.next();
			try{
				BasePhotoPanel child=(BasePhotoPanel)e.getValue();
				child.onNewIntent();
			}catch(Exception e2){}
		}
	}

	public void resumeTabs(){
		Iterator i=tabs.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry e=(Map.Entry)i.next();
			try{
				BasePhotoPanel child=(BasePhotoPanel)e.getValue();
				child.onResume();
			}catch(Exception e2){}
		}
		
		adView.resume();
	}

	public void pauseTabs(){
		Iterator i=tabs.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry e=(Map.Entry)i.next();
			try{
				BasePhotoPanel child=(BasePhotoPanel)e.getValue();
				child.onPause();
			}catch(Exception e2){}
		}
		
		adView.pause();
	}

	public void destroyTabs(){
		// Images are cleared first, then each panel's onRefresh runs, then the ad view is
		// destroyed. No panel is removed from the map.
		photoView.clearImages();
		
		Iterator i=tabs.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry e=(Map.Entry)i.next();
			try{
				BasePhotoPanel child=(BasePhotoPanel)e.getValue();
				child.onRefresh();
			}catch(Exception e2){}
		}
		
		adView.destroy();
	}
	
	public boolean handleBack(){
		// Returns false when no panel is shown, leaving back handling to the caller.
		if(currentTab!=null){
			return currentTab.handleBack();
		}
		return false;
	}

	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		// The hardware-rendering check only runs on ICE_CREAM_SANDWICH and later.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			boolean hardwareAccelerated=isHardwareAccelerated();
			Logger.info(getClass(),"onAttachedToWindow: isHardwareAccelerated="+hardwareAccelerated);
			if(hardwareAccelerated){
				// If the package lookup fails, versionCode stays 0. The stored value defaults to
				// 0, so no alert is shown in that case.
				int versionCode=0;
				try{
					String pack=getContext().getPackageName();
					PackageManager pm=getContext().getPackageManager();
					PackageInfo pInfo=pm.getPackageInfo(pack,0);
					versionCode=pInfo.versionCode;
				}catch(Exception e){}
				
				// Alert about hardware rendering once per app version
				String cfgName="System.ForceGPURenderingAlert";
				int lastAlert=AppDatabase.getInstance().getConfigInt(cfgName,0);
				// The version is stored before the dialog shows, so each app version alerts at
				// most once. A stored 12 with current 13 shows the alert and stores 13; a later
				// attach at 13 shows nothing.
				if(lastAlert<versionCode){
					AppDatabase.getInstance().setConfigInt(cfgName,versionCode);
					showErrorDialog(R.string.ss_Forcerendering);
				}
			}
		}
	}

	public void setGoogleAnalytics(AnalyticsTracker tracker,String trackPrefix){
		this.tracker=tracker;
		this.trackPrefix=trackPrefix;
	}
	
	public void setMaxMemorySize(long memorySize){
		// The photo view gets the given budget minus the largest getMemoryUsage among panels. A
		// budget of 64000000 with panels at 4000000 and 10000000 leaves 54000000. With no panels,
		// the whole budget goes to the photo view.
		long maxTimeOut=0;
		Iterator i=tabs.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry e=(Map.Entry)i.next();
			BasePhotoPanel child=(BasePhotoPanel)e.getValue();
			long timeout=child.getMemoryUsage();
			if(timeout>maxTimeOut){
				maxTimeOut=timeout;
			}
		}
		
		photoView.setMaxMemorySize(memorySize-maxTimeOut);
	}
}
