package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dns.DnsServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Test
    public void txtRecordBecomesUpdateAlertAndSkipRecordsNextVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DnsServerStub dns = new DnsServerStub();
        dns.addTxt("version-lookup.example", "other.app=1:0.1," + app.getPackageName() + "=2099010100:9.9");
        System.setProperty("dns.server", dns.getAddress());

        // onResume makes the checker, whose thread looks up at once (no CheckTime stored yet)
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.setDefaultUncaughtExceptionHandler(null);
        SharedPreferences prefs = app.getSharedPreferences("update", Context.MODE_PRIVATE);
        for (int i = 0; i < 200 && prefs.getInt("VersionCode", 0) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2099010100, prefs.getInt("VersionCode", 0));
        assertEquals("9.9", prefs.getString("VersionName", ""));

        controller.pause().resume();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) sheet.findViewById(R.id.message)).getText().toString().contains("9.9"));
        ((ViewGroup) sheet.findViewById(R.id.button_row)).getChildAt(2).performClick();
        assertEquals(2099010101, prefs.getInt("AlertVersionCode", 0));
        assertFalse(sheet.isShowing());
        dns.close();
    }
}
