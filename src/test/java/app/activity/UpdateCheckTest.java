/*
 * Tests the update checker that MainActivity creates on resume. The checker reads a TXT record of
 * comma-separated package=versionCode:versionName pairs and keeps this package's entry in the
 * "update" preferences. Later resumes show an alert whose three buttons open the store page, put
 * the alert off for a day, or skip that version. Each test clears UpdateChecker's static instance
 * by reflection, then either answers the lookup from a local DNS server or seeds the preferences
 * directly. The keys CheckTime, VersionCode, VersionName, AlertTime and AlertVersionCode carry the
 * state from one resume to the next.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dns.DnsServerStub;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.ResolverConfig;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;

    @Before
    public void freshChecker() throws Exception {
        Field instance = UpdateChecker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // one per process: each test builds its own on its own application
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("update", Context.MODE_PRIVATE);
    }

    /** A stand-in answering the TXT lookup, with dnsjava's default resolver pointed at it. */
    private static DnsServerStub serve(String... texts) throws Exception {
        DnsServerStub dns = new DnsServerStub();
        for (String text : texts) {
            dns.addTxt("version-lookup.example", text);
        }
        // dnsjava reads the dns.server property; the two refresh calls must follow, or the default
        // resolver keeps the server it was first built with.
        System.setProperty("dns.server", dns.getAddress());
        ResolverConfig.refresh();
        Lookup.refreshDefault();
        return dns;
    }

    /** onResume makes the checker, whose thread looks up at once when no CheckTime is stored. */
    private void startHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The home screen opened with 9.9 known from a check just made: the alert shows at once. */
    private Dialog alert() {
        // A CheckTime of now stops a new lookup, and the stored code is above this build's, so the
        // first resume shows the alert.
        prefs.edit().putLong("CheckTime", System.currentTimeMillis()).putInt("VersionCode", 2099010100)
                .putString("VersionName", "9.9").commit();
        startHome();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Button row indexes: 0 opens the store, 1 is "later", 2 skips the version; every click has to
     * close the sheet.
     */
    private static void click(Dialog sheet, int button) {
        ((ViewGroup) sheet.findViewById(R.id.button_row)).getChildAt(button).performClick();
        assertFalse(sheet.isShowing());
    }

    /** The alert is shown again by the next resume if AlertTime lies a day further back. */
    private boolean askedAgainAfterADay() {
        Dialog before = ShadowDialog.getLatestDialog();
        // Moving AlertTime back by one day stands for a day passing; a different latest dialog
        // after pause and resume means the alert was shown again.
        prefs.edit().putLong("AlertTime", prefs.getLong("AlertTime", 0) - DAY).commit();
        controller.pause().resume();
        return ShadowDialog.getLatestDialog() != before;
    }

    @Test
    public void txtRecordBecomesUpdateAlertAndSkipRecordsNextVersion() throws Exception {
        DnsServerStub dns = serve("other.app=1:0.1," + app.getPackageName() + "=2099010100:9.9");
        startHome();
        // Polls up to 200 times at 50 ms, about 10 s, for the background lookup to store
        // VersionCode, idling the main looper so that results posted to it run.
        for (int i = 0; i < 200 && prefs.getInt("VersionCode", 0) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2099010100, prefs.getInt("VersionCode", 0));
        assertEquals("9.9", prefs.getString("VersionName", ""));

        // A resume after the lookup shows the alert for the stored version.
        controller.pause().resume();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) sheet.findViewById(R.id.message)).getText().toString().contains("9.9"));
        click(sheet, 2);
        // Skip stores the alerted code plus one (2099010100 becomes 2099010101), so this version
        // no longer counts as newer, even after a day.
        assertEquals(2099010101, prefs.getInt("AlertVersionCode", 0));
        assertFalse(askedAgainAfterADay()); // this version is skipped for good
        dns.close();
    }

    @Test
    public void openButtonShowsTheStorePageOrTheNoMarketSheet() throws Exception {
        click(alert(), 0);
        Uri store = shadowOf(controller.get()).getNextStartedActivity().getData();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store);
        assertEquals(2099010100, prefs.getInt("AlertVersionCode", 0));
        assertTrue(prefs.getLong("AlertTime", 0) > System.currentTimeMillis() - 60000);

        // With activity checking on, starting an intent that nothing handles fails, so the Open
        // button has to fall back to a message sheet.
        shadowOf(app).checkActivities(true); // no market app installed
        assertTrue(askedAgainAfterADay());
        click(ShadowDialog.getLatestDialog(), 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(app.getString(2131230739), ((TextView) sheet.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void laterButtonRecordsTheAlertAndAsksAgainAfterADay() throws Exception {
        Dialog sheet = alert();
        click(sheet, 1);
        assertEquals(2099010100, prefs.getInt("AlertVersionCode", 0));
        controller.pause().resume();
        // Within the day a resume shows no new dialog; the latest is still the first sheet.
        assertEquals(sheet, ShadowDialog.getLatestDialog()); // not again within the day
        assertTrue(askedAgainAfterADay());
    }

    @Test
    public void recordForAnotherPackageOrWithANonNumericCodeStoresNothing() throws Exception {
        DnsServerStub dns = serve("other.app=2099010100:9.9", app.getPackageName() + "=abc:9.9");
        startHome();
        // Waits up to about 10 s for the checker to log the end of its lookup, instead of waiting
        // for a preference that is never written.
        for (int i = 0; i < 200 && !logged("end lookup"); i++) {
            Thread.sleep(50);
        }
        // A records[1] entry in the log shows that both served records arrived.
        assertTrue(logged("records[1]=")); // both records were answered and read
        shadowOf(Looper.getMainLooper()).idle();
        // Neither record stores anything: the other package's entry is ignored and "abc" is not a
        // number, so even CheckTime is absent.
        assertTrue(prefs.getAll().isEmpty());
        dns.close();
    }

    /**
     * Searches every message captured by ShadowLog for the given substring.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
