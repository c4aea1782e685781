/*
 * A single Robolectric test method builds an intent, starts the matching activity and lets the
 * main-thread queue run for about five seconds. It then draws the window into a bitmap and writes
 * it out as a PNG. The DNS stub and the dns.server property are set up before the activity exists,
 * so startup code that reads them finds the stub.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.dns.DnsServerStub;

/**
 * Starts the app the way its host does (not a test; run it with the command in README.md):
 * the launcher activity, or with -Dlaunch.image=FILE the activity that answers ACTION_VIEW on that
 * image, as a gallery would; the update check asks the DNS stand-in in stubs/. A picture of the screen is saved as target/screenshot-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String image = System.getProperty("launch.image");
        DnsServerStub dns = new DnsServerStub(); // the update lookup's server; -Dlaunch.update=CODE:NAME serves a version
        String update = System.getProperty("launch.update");
        if (update != null) {
            // The TXT record text is the package name, '=', then the property value; for example,
            // -Dlaunch.update=12:1.2 adds the package name followed by "=12:1.2".
            dns.addTxt("version-lookup.example", app.getPackageName() + "=" + update);
        }
        // Set before the activity is built, so code that reads the property during startup sees
        // the stub's address.
        System.setProperty("dns.server", dns.getAddress());
        Intent intent;
        if (image == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(image)), "image/*");
            // The resolved class name is set explicitly so that getComponent below is non-null for
            // the image case too.
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        // The component names the activity class, which is loaded by name so Robolectric can build
        // it.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 50; i++) { // let the worker threads (image loading) finish
            Thread.sleep(100);
            // Robolectric's paused main looper runs posted tasks only when told; idle runs
            // whatever the worker threads posted during each sleep, 50 × 100 ms in all.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws for a zero width or
        // height.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The directory comes from -Dscreenshot.dir, default target, and must already exist for
        // FileOutputStream to open the file.
        File out = new File(System.getProperty("screenshot.dir", "target"),
                "screenshot-" + (image == null ? "main" : "photo") + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Started " + cls.getName() + "; screen saved to " + out);
    }
}
