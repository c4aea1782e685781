/*
 * Opens a send-intent chooser for an email to one recipient with a preset subject and body. It
 * starts from the owning tab's context, which must be an Activity because it is cast to one.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class EmailClickListener implements View.OnClickListener {
	private final HomeTab owner;
	private final String to;
	private final String subject;
	private final String body;

	EmailClickListener(HomeTab owner, String to, String subject, String body) {
		this.owner = owner;
		this.to = to;
		this.subject = subject;
		this.body = body;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Five blank lines lead the body, leaving room above the appended text.
		intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n" + body);
		intent.setType("message/rfc822");
		((Activity)owner.getContext()).startActivity(Intent.createChooser(intent, "Choose Client"));
	}
}
