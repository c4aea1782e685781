/*
 * Builds the home screen in code: a title bar, a weighted content area holding two horizontal rows
 * of icon-and-label menu cells, and an ad banner at the bottom. Menu listeners call back into the
 * package-visible methods here, which start an image picker, the camera, a file browser or a new
 * blank photo. Picker and camera results come back through onActivityResult and open in
 * PhotoViewActivity. The camera target Uri is kept in a field between the request and its result.
 * Pause, resume and destroy callbacks forward to the ad view and analytics tracker, relying on
 * onCreate having created both.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.ad.LAdView;
import app.billing.LBillingActivity;
import app.common.AnalyticsTracker;
import app.common.AppFiles;
import app.device.DeviceInfo;

import java.io.File;

import lib.log.Logger;
import lib.resmap.StringResources;
import lib.ui.widget.LTitleBar;

public class MainActivity extends LBillingActivity {
	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	private LAdView adView;
	private AnalyticsTracker tracker;
	
	/**
	 * Target of the latest camera request. It is set in capturePhoto and read back when request
	 * code 2 returns, so a second capture replaces it.
	 */
	private Uri cameraUri;
	
	/**
	 * The extra marks images stored in the app's own space. Camera captures and newly created
	 * photos set it; picker results do not.
	 */
	private void openPhotoView(Uri uri,boolean onPrivateSpace){
		Intent intent=new Intent(this,PhotoViewActivity.class);
		intent.setData(uri);
		if(onPrivateSpace){
			intent.putExtra("ApplicationPrivateFile","camera");
		}
		startActivity(intent);
	}
	
	/**
	 * Each call adds one equal-weight cell to the row. Two items in a row split it in half, and a
	 * lone item takes the full width. The inflated item is centered in its cell at its natural
	 * size.
	 */
	private void addMenuItem(LinearLayout page,int iconResId,int titleResId,OnClickListener listener){
		LayoutParams cellParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		cellParams.weight=1;
		
		LinearLayout cell=new LinearLayout(this);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		page.addView(cell,cellParams);
		
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the item root's own layout params are dropped and
		// itemParams below apply instead.
		View view=inflater.inflate(R.layout.main_menu_item,null);
		ImageView icon=(ImageView)view.findViewById(R.id.main_menu_item_icon);
		icon.setImageResource(iconResId);
		
		TextView title=(TextView)view.findViewById(R.id.main_menu_item_title);
		title.setText(StringResources.getString(this,titleResId));
		
		view.setOnClickListener(listener);
		
		LayoutParams itemParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		cell.addView(view,itemParams);
	}
	
	/**
	 * Runs both on creation and on every new intent, so each arrival at the home screen logs the
	 * root page view and runs the release notice check.
	 */
	private void loadHome(){
		tracker.trackPage("/");
		new ReleaseNotice(this).showIfNewVersion();
	}

//////////////////////////////////////////////////////////////////////////////////////////
//OnClickListener:
	final void pickImage(){
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 1 is matched in onActivityResult, which opens the content Uri returned in
		// the result intent.
		startActivityOr(intent,1,R.string.ss_Selectimage);
	}
	
	final void capturePhoto(){
		// The file Uri is fixed before launching so the camera writes there. The camera branch of
		// onActivityResult reopens cameraUri rather than reading the returned intent.
		cameraUri=Uri.fromFile(new File(AppFiles.getPath(this,"camera","capture.jpg")));
		
		Intent intent=new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
		startActivityOr(intent,2,R.string.ss_Nocamera);
	}
	
	final void openFileBrowser(){
		Intent intent=new Intent(MainActivity.this,FileBrowserActivity.class);
		startActivity(intent);
	}
	
	final void createNewPhoto(){
		// The millisecond timestamp keeps successive created Uris distinct, giving a name of the
		// form <millis>.jpg under the create scheme.
		String uriString="create://photo.editor.example/"+System.currentTimeMillis()+".jpg";
		openPhotoView(Uri.parse(uriString),true);
	}
	
	@Override
	public void onBillingStateChanged(){
		super.onBillingStateChanged();
		adView.pause();
		adView.resume();
	}
	
	@Override
	public void finish(){
		super.finish();
	}

//////////////////////////////////////////////////////////////////////////////////////////
//LBaseActivity:
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		Logger.debug(getClass(),"onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
		
		// Cancelled or failed requests are ignored. For the picker a null intent is skipped, while
		// the camera branch never looks at the data intent.
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				if(data!=null){
					openPhotoView(data.getData(),false);
				}
			}
			else if(requestCode==2){
				openPhotoView(cameraUri,true);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		new CrashReportHandler(this);
		
		rootLayout=new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.f_home_background_color));
		setContentView(rootLayout);
		
		LTitleBar titleBar=new LTitleBar(this);
		titleBar.setViewType(3,4,1);
		
		TextView titleText=(TextView)titleBar.getCenterView();
		titleText.setText(StringResources.getString(this,R.string.app_name));
		
		Button closeButton=(Button)titleBar.getLeftView();
		closeButton.setText(StringResources.getString(this,R.string.ss_Return));
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		Button moreButton=(Button)titleBar.getRightView();
		moreButton.setText(StringResources.getString(this,R.string.ss_Settings));
		moreButton.setOnClickListener(new SettingsClickListener(this));
		rootLayout.addView(titleBar);
		
		// One params object is shared by the content area and both menu rows. Weight 1 with
		// MATCH_PARENT lets the content area take the height left after the title bar and ad, and
		// the two rows split that height equally.
		LayoutParams linearParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		linearParams.weight=1;

		contentLayout=new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		rootLayout.addView(contentLayout,linearParams);
		
		// Added after the content area, so the banner sits at the bottom of the root column.
		adView=new LAdView(this,1);
		LayoutParams adParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		rootLayout.addView(adView,adParams);

		LinearLayout documentPage=new LinearLayout(this);
		documentPage.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(documentPage,linearParams);

		addMenuItem(documentPage,R.drawable.menu_item_new_drawable,R.string.ss_New,new MainPickImageClickListener(MainActivity.this));

		// The camera entry is hidden only when storage is mounted and the app is not licensed
		DeviceInfo info=DeviceInfo.getInstance();
		boolean licensed=info.isLicensed();
		boolean hasCard=AppFiles.isSdCardMounted()&&!licensed;
		// Example: a mounted card on an unlicensed device makes hasCard true, so no camera cell is
		// added and New fills the first row alone.
		boolean willShowCamera=!hasCard;
		if(willShowCamera){
			addMenuItem(documentPage,R.drawable.menu_camera_drawable,R.string.ss_Camera,new ConditionalClickListener(this,licensed));
		}

		LinearLayout editPage=new LinearLayout(this);
		editPage.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(editPage,linearParams);
		
		addMenuItem(editPage,R.drawable.menu_item_browse_drawable,R.string.ss_Browse,new MainMenuBrowseClickListener(MainActivity.this));
		addMenuItem(editPage,R.drawable.menu_item_help_drawable,R.string.ss_Help,new MainMenuNewPhotoClickListener(MainActivity.this));
		
		setupBilling(this,true);
		// Settings are read before applyOrientation uses them.
		AppSettings.getInstance().read();
		AppSettings.getInstance().applyOrientation(this);
		// The tracker must exist before loadHome, which sends the first page view through it.
		tracker=new AnalyticsTracker(this);
		loadHome();
	}
	
	@Override
	public void onDestroy(){
		// Releases the ad view and closes the tracker before the superclass teardown.
		adView.destroy();
		tracker.close();
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one rather than the launch
		// intent.
		setIntent(intent);
		loadHome();
	}

	@Override
	public void onPause(){
		super.onPause();
		UpdateChecker.getInstance().dismissAlerts(this);
		adView.pause();
		tracker.dispatch();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reapplied on every resume, so a status bar setting changed on another screen takes
		// effect on return.
		setStatusBarVisible(AppSettings.getInstance().isWindowShowStatusBar());
		UpdateChecker.getInstance().checkForUpdate(this);
		adView.resume();
		tracker.dispatch();
	}
}
