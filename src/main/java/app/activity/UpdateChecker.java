package app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;

import app.application.LApplication;
import app.common.AppFiles;
import lib.log.Logger;
import lib.resmap.StringResources;
import lib.template.TextTemplate;
import lib.ui.widget.ActionSheet;

/**
 * One instance per process, built on first use; building it reads the installed version and starts
 * a background check thread.
 */
public class UpdateChecker {
    private static UpdateChecker instance = null;
    /**
     * Starts at 3, set to 3 by checkForUpdate and to 2 by dismissAlerts.
     */
    int state = 3;
    Context context;
    Handler handler;
    String packageName;
    
    /** installed version code */
    private int versionCode = 0;
    /** installed version name */
    private String versionName = "";
    private UpdateCheckThread checkThread = null;
    private ActionSheet updateDialog = null;
    private ActionSheet fallbackDialog = null;

    /** reads the installed version and starts the background check thread */
    protected UpdateChecker() {
        handler = new UpdateHandler(this);
        context = LApplication.getInstance();
        packageName = context.getPackageName();
        // If the package info cannot be read, versionCode stays 0 and checkForUpdate never shows
        // an alert.
        try{
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0 );
            versionCode = info.versionCode;
            versionName = info.versionName;
        }catch( Exception e ){}
        SharedPreferences preference = context.getSharedPreferences(
                "update", Context.MODE_PRIVATE );
        checkThread = new UpdateCheckThread( this );
        // 0 when no check time has been stored yet.
        checkThread.setLastCheckTime( preference.getLong( "CheckTime", 0 ) );
        checkThread.start();
    }
    
    /** returns instance of this class */
    public static UpdateChecker getInstance(){
        // The first call also starts the check thread through the constructor.
        if( instance == null ){
            instance = new UpdateChecker();
        }
        return instance;
    }
    
    /** stores the time and version of the last alert in the preferences */
    final void recordAlert( SharedPreferences preference, int versionCode ){
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong( "AlertTime", System.currentTimeMillis() );
        editor.putInt( "AlertVersionCode", versionCode );
        // commit writes synchronously, so the caller waits for the write to finish.
        editor.commit();
    }
    
    /**
     * opens the market app, or shows a dialog if no market app is installed
     * @param context    activity context capable of showing dialog
     */
    final void openMarket( Activity context ){
        // Opens the store page of this app's own package.
        Intent intent =
            new Intent( Intent.ACTION_VIEW,
                        Uri.parse( "market://details?id=" + packageName ) );
        try{
            context.startActivity( intent );
        }catch( ActivityNotFoundException e ){
        	// Kept so dismissAlerts can close it later.
        	fallbackDialog = DialogFactory.createDialog(context, R.string.error_no_activity_market);
        }
    }
    
    /**
     * shows the update alert if a newer version is known and no alert
     * has been shown within the last day
     *
     * @param context    activity that shows the alert
     */
    public void checkForUpdate( Activity context ){
        // Shares the lock with dismissAlerts, so showing and dismissing never interleave.
        synchronized( this ){
            state = 3;
            // No alert when update checks are off or the installed version is unknown.
            if( !AppFiles.isUpdateCheckEnabled() || versionCode<=0 ){ return; }
            SharedPreferences preference = context.getSharedPreferences(
                    "update", Context.MODE_PRIVATE );
            long alertTime = preference.getLong( "AlertTime", 0 );
            int alertVersionCode = preference.getInt( "AlertVersionCode", 0 );
            int newVersion = preference.getInt( "VersionCode", 0 );
            String newName = preference.getString( "VersionName", "" );
            long now = System.currentTimeMillis();
            Logger.debug( getClass(), "alertTime=" + alertTime
                    + ",alertVersionCode=" + alertVersionCode
                    + ",versionCode=" + newVersion + ",versionName=" + newName );
            // Alert only for a version newer than the installed one, not older than the last
            // alerted one, and at most once a day: with alertTime 1,000, the next alert can come
            // after 86,401,000 ms.
            if( newVersion>versionCode &&
                newVersion>=alertVersionCode &&
                now>alertTime+24*60*60*1000 )
            {
                updateDialog = new ActionSheet(context, 1, 3);
                updateDialog.setItemText(0, StringResources.getString(context, R.string.check_update_ok));
                updateDialog.setItemText(1, StringResources.getString(context, R.string.check_update_remind));
                updateDialog.setItemText(2, StringResources.getString(context, R.string.check_update_skip));
                // The message template fills its version placeholder with the new version name.
                TextTemplate template = new TextTemplate(StringResources.getString(context, R.string.check_update_message));
                template.setValue( "version", newName );
                updateDialog.setTitleAndMessage(null, template.render());
                // The buttons go to UpdateAlertChoiceListener and a back-key cancel to
                // UpdateAlertCancelListener; both record the alert for newVersion.
                updateDialog.setButtonListener(new UpdateAlertChoiceListener(this, preference, newVersion,
						context));
				updateDialog.setCancelListener(new UpdateAlertCancelListener(this, preference, newVersion));
				updateDialog.show();
            }
        }
    }
    
    /** 
     * dismisses alerts immediately if there is currently shown and sets
     * state to hidden
     *
     * @param context    where the alerts should be dismissed
     */
    public void dismissAlerts( Activity context ){
        synchronized( this ){
            // The state changes even when no dialog is open.
            state = 2;
            if( updateDialog != null ){
                updateDialog.dismissDialog();
                // Clearing the field keeps a later call from dismissing the same dialog again.
                updateDialog = null;
            }
            if( fallbackDialog != null ){
            	fallbackDialog.dismissDialog();
            	fallbackDialog = null;
            }
        }
    }
}
