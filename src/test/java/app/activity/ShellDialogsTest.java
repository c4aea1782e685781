/*
 * Exercises the app's side screens: the crash report activity that mails a stack trace, the
 * release notice that MainActivity shows once per version code, the about dialog reached from the
 * editor's Help page, and the strings.ini export, load and unload actions. setUp resets the
 * singletons so loaded strings and stored state do not carry from one test to the next. Native
 * graphics mode is set for the whole class because the Help tests first open a photo in the
 * editor.
 */
package app.activity;

import static app.activity.Screens.button;
import static app.activity.Screens.click;
import static app.activity.Screens.dialog;
import static app.activity.Screens.find;
import static app.activity.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import lib.resmap.StringResources;

/**
 * Crash report screen, release notice, about dialog, strings.ini tools.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellDialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
    }

    /** The editor on a small photo, with its Help page open. */
    private PhotoViewActivity helpPage() throws Exception {
        // A 40 by 30 picture is opened in the editor, and then the Help entry is clicked.
        PhotoViewActivity activity = Screens.open(Screens.picture("p.jpg", 40, 30, 0, 0));
        click("Help");
        return activity;
    }

    @Test
    public void crashReportShowsTheTraceAndSendsItByMail() throws Exception {
        String trace = "java.lang.IllegalStateException: boom\n\tat app.activity.X.y(X.java:1)";
        // The trace reaches the screen through the "stacktrace" extra and is shown as text.
        BugReportActivity activity = Screens.start(Robolectric.buildActivity(BugReportActivity.class,
                new Intent(app, BugReportActivity.class).putExtra("stacktrace", trace)));
        assertNotNull(find(screen(), trace));
        click(R.string.send_crash);
        // Send wraps an rfc822 mail in a chooser; the body starts with the trace, and the activity
        // finishes after sending.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Photo Editor crash exception report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(trace));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void releaseNoticeShowsOncePerVersion() throws Exception {
        Screens.start(Robolectric.buildActivity(MainActivity.class));
        TextView notice = (TextView) dialog().findViewById(R.id.textViewNotice);
        // The notice appears on the first start, and the current versionCode is stored under
        // LastVersionCode in the "notice" preferences before the notice is dismissed.
        assertTrue(notice.getText().toString().startsWith("Welcome to version 1.0"));
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals(versionCode, app.getSharedPreferences("notice", 0).getInt("LastVersionCode", 0));
        button(0);
        assertNull(dialog());
        // A second start with the same stored code shows no notice.
        Screens.start(Robolectric.buildActivity(MainActivity.class));
        assertNull(dialog());
    }

    @Test
    public void aboutShowsVersionAndDateAndTheTranslationTab() throws Exception {
        helpPage();
        click(R.string.text_user_guide);
        View about = dialog();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.text1)).getText().toString());
        // The expected text is built with the default locale's date format, so the check holds in
        // any locale.
        String date = DateFormat.getDateInstance().format(new GregorianCalendar(2026, 11, 15).getTime());
        assertEquals(date, ((TextView) about.findViewById(R.id.text2)).getText().toString());
        WebView web = (WebView) about.findViewById(R.id.webNews);
        // The changelog is loaded from the assets; the translation tab loads a different asset
        // into the same WebView.
        assertEquals("file:///android_asset/changelog.en.html", shadowOf(web).getLastLoadedUrl());
        click(R.string.changelogTabTranslation);
        assertEquals("file:///android_asset/translation.html", shadowOf(web).getLastLoadedUrl());
        click(R.string.butClose);
        assertFalse(about.isShown());
    }

    @Test
    public void stringsIniExportLoadAndUnload() throws Exception {
        // A user strings.ini in the PhotoEditor folder on external storage holds a comment line
        // and an override for error_title.
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoEditor");
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "strings.ini").toPath(), "# mine\nerror_title = Oops\n".getBytes(StandardCharsets.UTF_8));
        PhotoViewActivity activity = helpPage();
        click(R.string.text_debug_info);
        View sheet = dialog();
        // The status reads "Unloaded" because no strings file is active yet.
        assertEquals("strings.ini: Unloaded", ((TextView) sheet.findViewById(R.id.message)).getText().toString());

        button(0);
        assertEquals(activity.getString(R.string.strings_export_success), ShadowToast.getTextOfLatestToast());
        String export = new String(Files.readAllBytes(new File(folder, "strings.export.ini").toPath()), StandardCharsets.UTF_8);
        // Export writes every built-in string as key=value lines with CRLF endings and no spaces
        // around "=", so error_title has its built-in value "Error", not the file's.
        assertTrue(export.contains("\r\nerror_title=Error\r\n"));

        button(1);
        // Load makes the override active: the same string id now returns "Oops".
        assertEquals(activity.getString(R.string.strings_load_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Oops", StringResources.getString(activity, R.string.error_title));

        button(2);
        assertEquals(activity.getString(R.string.strings_unload_success), ShadowToast.getTextOfLatestToast());
        // Unload deletes the copy in the app's private files and brings back the built-in text.
        assertFalse(app.getFileStreamPath("strings.ini").exists());
        assertEquals("Error", StringResources.getString(activity, R.string.error_title));

        // The fourth button only closes the sheet.
        button(3);
        assertFalse(sheet.isShown());
    }
}
