/*
 * On click, sends a bug report by email through a chooser, using the stored address, body, app
 * name and error type, then closes the report activity.
 */
package app.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class BugReportEmailListener implements OnClickListener {
    final BugReportActivity activity;
    private final String address, body, appName, errorType;

    BugReportEmailListener(BugReportActivity a, String email, String body, String appName, String errorType) {
        this.activity = a;
        this.address = email;
        this.body = body;
        this.appName = appName;
        this.errorType = errorType;
    }

    public void onClick(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.address});
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.body);
        // For example, app name "Editor" and type "Crash" give the subject "Editor Crash exception
        // report".
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, new StringBuilder(String.valueOf(this.appName)).append(" ").append(this.errorType).append(" exception report").toString());
        sendIntent.setType("message/rfc822");
        this.activity.startActivity(Intent.createChooser(sendIntent, "Choose Email Client"));
        // The activity finishes right after the chooser opens, whether or not a message is sent.
        this.activity.finish();
    }
}
