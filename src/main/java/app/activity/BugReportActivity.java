/*
 * Crash report screen built in code: a vertical layout holds a scrolling text with the stack
 * trace, then a Send button, then a Close button.
 */
package app.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.device.DeviceInfo;
import lib.resmap.StringResources;

/**
 * Started by CrashReportHandler after a crash: shows the "stacktrace" extra; Send mails it with a
 * device report to the address of the Help page's mails, Close finishes.
 */
public class BugReportActivity extends LBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null when the extra is absent; the text view then shows nothing,
		// while the mailed body starts with the word null.
		String trace = getIntent().getStringExtra("stacktrace");

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout);

		ScrollView scrollView = new ScrollView(this);
		TextView traceText = new TextView(this);
		traceText.setText(trace);
		scrollView.addView(traceText);
		// Height 0 with weight 1 gives the trace all the height the two buttons leave, so a long
		// trace scrolls instead of pushing the buttons off screen.
		rootLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		Button sendButton = new Button(this);
		sendButton.setText(StringResources.getString(this, R.string.send_crash));
		// The body is built once here, so the device report describes the moment the screen
		// opened, not the moment Send is pressed.
		String body = trace + "\n" + DeviceInfo.getInstance().getDeviceReport(this);
		sendButton.setOnClickListener(new BugReportEmailListener(this, getString(R.string.action_app_name), body,
				getString(R.string.app_name), "crash"));
		rootLayout.addView(sendButton);

		Button closeButton = new Button(this);
		closeButton.setText(StringResources.getString(this, R.string.common_close));
		closeButton.setOnClickListener(new BugReportFinishListener(this));
		rootLayout.addView(closeButton);
	}
}
