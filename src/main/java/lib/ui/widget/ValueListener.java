package lib.ui.widget;

/**
 * Receives the DialogController whose value changed.
 */
public interface ValueListener {
  public abstract void onValueChanged(DialogController paramDialogController);
}
