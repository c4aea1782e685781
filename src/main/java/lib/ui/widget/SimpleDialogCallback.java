/*
 * Callback that receives the ActionSheet when it is dismissed.
 */
package lib.ui.widget;

public interface SimpleDialogCallback
{
    void onDismiss(ActionSheet dialog);
}
