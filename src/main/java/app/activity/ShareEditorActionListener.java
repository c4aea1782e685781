/*
 * Editor-action listener for the share filename field that always returns false, so the Done
 * action gets its default handling.
 */
package app.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class ShareEditorActionListener implements TextView.OnEditorActionListener {

    final ShareAction owner;
    ShareEditorActionListener(ShareAction owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

}
