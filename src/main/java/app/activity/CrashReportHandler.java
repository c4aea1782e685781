/*
 * Catches exceptions that no handler dealt with. It prints the stack trace to standard error,
 * opens BugReportActivity with that trace in the "stacktrace" extra, and then ends the process.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

@SuppressWarnings("unused")
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;

	public CrashReportHandler(Context context) {
		this.context = context;
		// Creating an instance is enough to install it as the default handler for threads that
		// have no handler of their own.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter buffer = new StringWriter();
		PrintWriter writer = new PrintWriter(buffer);
		exception.printStackTrace(writer);
		System.err.println(buffer);
		Intent intent = new Intent(context, BugReportActivity.class);
		intent.putExtra("stacktrace", buffer.toString());
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

}
