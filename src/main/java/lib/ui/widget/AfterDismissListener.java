/*
 * One-method callback that receives the controller rather than the dialog itself.
 */
package lib.ui.widget;

/**
 * Receives the DialogController whose dialog has been dismissed.
 */
public interface AfterDismissListener {
  public abstract void onDismissed(DialogController controller);
}
