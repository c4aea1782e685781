/*
 * Records the clicked list row on the ActionSheet and then posts the item listener call as a task,
 * so the listener runs after this click handling returns.
 */
package lib.ui.widget;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ActionSheetItemClickHandler
        implements OnItemClickListener {
    final ActionSheet actionSheet;

    ActionSheetItemClickHandler(ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        actionSheet.checkedItem = position;
        // new Handler() binds to the calling thread's Looper, so the task runs later on the thread
        // that delivered the click.
        new Handler().post(new ActionSheetItemClickTask(this, position));
    }
}
