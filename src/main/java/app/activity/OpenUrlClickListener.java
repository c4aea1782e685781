/*
 * Opens the location's geo URI in whatever app handles ACTION_VIEW for it, and shows the owner's
 * error message if no such app is installed.
 */
package app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import lib.image.metadata.GeoLocation;

class OpenUrlClickListener implements OnClickListener {

	private final GeoLocation link;
	private final Context context;

    final HomeTab owner;

    OpenUrlClickListener(HomeTab homeTab, GeoLocation link, Context context){
        owner = homeTab;
		this.link = link;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		String url = link.toGeoUri();
		try{
			// The context must be an Activity; a ClassCastException here is not caught by the
			// handler below.
			Activity activity = ( Activity )context;
			activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(url) ) );
		}catch( ActivityNotFoundException e ){
			owner.showError( R.string.error_no_activity_map );
		}
	}
}
