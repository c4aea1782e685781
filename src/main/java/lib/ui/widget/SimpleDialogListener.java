package lib.ui.widget;

/**
 * Listener whose onCancel receives the ActionSheet being cancelled.
 */
public interface SimpleDialogListener
{
    void onCancel(ActionSheet dialog);
}
