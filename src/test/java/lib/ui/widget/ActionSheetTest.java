/*
 * Checks under Robolectric that tapping the second row of a shown ActionSheet's list delivers
 * position 1 to its item listener.
 */
package lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {
    /**
     * Depth-first search returning the first ListView in the tree, or null, which would make the
     * test fail with a NullPointerException.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void listPickReachesOnItemSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionSheet sheet = new ActionSheet(activity, 2, 0);
        sheet.setItems(new String[] {"a", "b", "c"});
        // A one-element array lets the lambda store the result; -1 means no pick arrived.
        final int[] picked = {-1};
        sheet.setItemListener((dialog, position) -> picked[0] = position);
        sheet.show();
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(null, 1, 1);
        // Runs anything the click posted to the main looper, so a listener called from a queued
        // message has fired before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked[0]);
    }
}
