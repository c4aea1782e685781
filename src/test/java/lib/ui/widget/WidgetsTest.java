/*
 * Runs each shared widget on a bare Robolectric Activity and logs every listener call to events,
 * so one string comparison checks both which callbacks fired and their order. Dialog tests find
 * views by exact text inside the latest dialog's decor view. Background-task tests hold the task
 * on a latch, check the dialog while it is blocked, release it, then poll with waitFor until the
 * dialog closes.
 */
package lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shared dialogs and widgets on a plain Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    /**
     * Synchronized because tasks append from worker threads while the test thread reads; the
     * wrapper also locks in toString, which the assertions use.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no default handler, an exception escaping a task thread goes to its ThreadGroup,
        // which prints it, and the test then fails on its own assertions.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; buttons
     * match too, since Button extends TextView. Returns null when nothing matches, so callers fail
     * with a NullPointerException.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View inDialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Checks up to 200 times, sleeping 10 ms and idling the main looper between checks, about 2
     * seconds at most; work posted back to the UI thread runs only during that idle, and the final
     * assertion fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Blocks on the latch so the test can inspect the dialog while the task still runs, then
     * records whether it ran on the given UI thread; Runnable cannot throw the checked exception,
     * hence the wrapping.
     */
    private Runnable waitingTask(CountDownLatch go, Thread ui) {
        return () -> {
            try {
                go.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            events.add("task on ui " + (Thread.currentThread() == ui));
        };
    }

    @Test
    public void alertShowsItsPartsAndRoutesButtonBackAndDismiss() {
        AlertBuilder builder = new AlertBuilder(activity, 3);
        builder.setTitleAndMessage("Title", "Message");
        TextView custom = new TextView(activity);
        custom.setText("Custom");
        builder.setCustomView(custom);
        // The test looks for the text Yes, so the builder must show this label without its
        // ampersand.
        builder.setButtonLabel(0, "&Yes");
        builder.setButtonLabel(1, "No");
        builder.setButtonLabel(2, "Later");
        builder.setButtonListener((dialog, which) -> events.add("button " + which));
        builder.setCancelListener(dialog -> events.add("cancel"));
        builder.setDismissListener(dialog -> events.add("dismiss"));
        builder.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String text : new String[] {"Title", "Message", "Custom", "Yes", "No", "Later"}) {
            assertTrue(text, inDialog(text).isShown());
        }
        // A button click reports which as 2 and, as the next assertion requires, leaves the dialog
        // open.
        inDialog("Later").performClick();
        assertTrue(dialog.isShowing());
        // Back must fire the cancel listener and then the dismiss listener, after the button
        // event, giving the order checked below.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[button 2, cancel, dismiss]", events.toString());
    }

    @Test
    public void sheetButtonReachesButtonListenerAndBackReachesCancelListener() {
        ActionSheet sheet = new ActionSheet(activity, 1, 2);
        sheet.setTitleAndMessage("Error", "Try again?");
        sheet.setItemText(0, "Retry");
        sheet.setItemText(1, "&Close");
        sheet.setButtonListener((s, position) -> events.add("button " + position));
        sheet.setCancelListener(s -> events.add("back"));
        sheet.show();
        // The label was set as &Close but is found as Close; its item index 1 is the position the
        // button listener receives.
        inDialog("Close").performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[button 1, back]", events.toString());
    }

    @Test
    public void showWhileRunsTheTaskOffTheUiThreadThenTheListenerOnIt() throws Exception {
        DialogController controller = new DialogController(activity);
        Thread ui = Thread.currentThread();
        controller.setAfterDismissListener(c -> events.add("after on ui " + (Thread.currentThread() == ui)));
        CountDownLatch go = new CountDownLatch(1);
        controller.showWhile(waitingTask(go, ui));
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        go.countDown();
        // The after-dismiss listener must run on the UI thread, so it can fire only while waitFor
        // idles the main looper.
        waitFor(() -> !spinner.isShowing());
        assertEquals("[task on ui false, after on ui true]", events.toString());
    }

    @Test
    public void progressShowsItsMessageThenCallsBack() throws Exception {
        ProgressBuilder progress = new ProgressBuilder(activity);
        progress.setTitleAndMessage(null, "Please wait");
        progress.setDismissCallback(p -> events.add("dismissed"));
        CountDownLatch go = new CountDownLatch(1);
        progress.runTask(waitingTask(go, Thread.currentThread()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(inDialog("Please wait").isShown());
        assertTrue(events.isEmpty());
        go.countDown();
        waitFor(() -> !dialog.isShowing());
        assertEquals("[task on ui false, dismissed]", events.toString());
    }

    @Test
    public void titleBarHoldsViewsOfTheGivenTypes() {
        LTitleBar bar = new LTitleBar(activity);
        bar.setViewType(3, 4, 1);
        assertEquals("Back", ((Button) bar.getLeftView()).getText().toString());
        assertFalse(bar.getCenterView() instanceof Button);
        assertEquals("Text", ((TextView) bar.getCenterView()).getText().toString());
        assertEquals("Button", ((Button) bar.getRightView()).getText().toString());
        // Each slot of the bar is a container whose first child is the view the getters return, in
        // left, centre, right order.
        for (int i = 0; i < 3; i++) {
            View expected = new View[] {bar.getLeftView(), bar.getCenterView(), bar.getRightView()}[i];
            assertSame(expected, ((ViewGroup) bar.getChildAt(i)).getChildAt(0));
        }
    }

    @Test
    public void tabClickReachesListenerAndSelectsTheTab() {
        LTabBar tabs = new LTabBar(activity);
        tabs.setItems(new String[] {"JPEG", "PNG"}, 0);
        tabs.setOnSelectListener((index, name) -> events.add(index + " " + name));
        find(tabs, "PNG").performClick();
        assertEquals("[1 PNG]", events.toString());
        assertTrue(find(tabs, "PNG").isSelected());
        assertFalse(find(tabs, "JPEG").isSelected());
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheUiThread() throws Exception {
        Thread worker = new Thread(() -> new ToastHelper(activity).showShortToast("Saved"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buttonBackgroundChangesWhenPressed() {
        Button button = new Button(activity);
        ButtonStyles.applyButtonBackground(button, 2, 1);
        // For a state-list background, getCurrent returns the drawable chosen for the button's
        // current state.
        int normal = centre(button.getBackground().getCurrent());
        button.setPressed(true);
        int pressed = centre(button.getBackground().getCurrent());
        assertEquals(0xFFE0E0E0, normal);
        assertEquals(0xFF8FC1F0, pressed);
    }

    /**
     * Draws the drawable over a 40 by 30 bitmap and reads pixel (20, 15), the middle, away from
     * edges where a border or rounded corner would change the colour.
     */
    private static int centre(Drawable d) {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 30);
        d.draw(new Canvas(bmp));
        return bmp.getPixel(20, 15);
    }
}
