package lib.ui.widget;

/**
 * Listener whose onShow receives the ActionSheet being shown.
 */
public interface SimpleDialogListener
{
    void onShow(ActionSheet dialog);
}
