/*
 * Builds an email send intent for one recipient with a fixed subject and body, and lets the user
 * pick a mail client through the system chooser.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class EmailShareListener implements OnClickListener {
    private final String email;
    private final String subject;
    private final String text;
    final HomeTab owner;
    
    EmailShareListener( HomeTab owner, String email, String subject, String text ){
        this.owner = owner;
    	this.email = email;
    	this.subject = subject;
    	this.text = text;
    }
    
    @Override
    public void onClick(View v) {
    	Intent mailer = new Intent( Intent.ACTION_SEND );
        mailer.putExtra( Intent.EXTRA_EMAIL, new String[]{ email } );
        mailer.putExtra( Intent.EXTRA_SUBJECT, subject );
        // Five leading newlines put the supplied text below an empty area at the top of the body.
        mailer.putExtra( Intent.EXTRA_TEXT, "\n\n\n\n\n" + text );
        mailer.setType("message/rfc822");
        // The tab's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = ( Activity )owner.getContext();
        activity.startActivity( Intent.createChooser( mailer, "Choose Client" ) );
	}
}
